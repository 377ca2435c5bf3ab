/*
 * Holds a phone number and verification code that Gson maps from a response.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

public class VerifyCode {

    @SerializedName(value = "phone")
    public String phone;
    @SerializedName(value = "code")
    public String code;
}
