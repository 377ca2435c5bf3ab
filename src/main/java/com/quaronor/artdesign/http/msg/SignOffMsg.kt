package com.quaronor.artdesign.http.msg

/**
 * A BaseMsg for sign-off that defaults to BaseMsg's error code and message.
 */
class SignOffMsg(
    status: Int = BaseMsg.ERR_CODE,
    msg: String? = BaseMsg.ERR_MSG
) : BaseMsg(status, msg)
