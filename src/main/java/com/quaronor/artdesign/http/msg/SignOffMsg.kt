package com.quaronor.artdesign.http.msg

data class SignOffMsg(
    val status: Int,
    val msg: String?
) : BaseMsg(status, msg)
