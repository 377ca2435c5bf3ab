/*
 * Holds a token and its out_time as a long; the no-arg constructor serves Gson and the
 * two-argument one builds an instance directly.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

public class TokenInfo {

    public TokenInfo() {
    }

    public TokenInfo(String token, long outTime) {
        this.token = token;
        this.outTime = outTime;
    }

    @SerializedName("token")
    public String token;
    @SerializedName("out_time")
    public long outTime;
}
