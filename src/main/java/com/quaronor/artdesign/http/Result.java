/*
 * Generic envelope for server replies: a data payload, an error code, and an error description
 * that is also read from "error_msg".
 */
package com.quaronor.artdesign.http;

import com.google.gson.annotations.SerializedName;

public class Result<T> {

    public static class ObjectResult<T> extends Result<T> {
        @SerializedName("data")
        public T data;
    }

    public static class ArrayResult<T> extends Result<T> {
        @SerializedName("data")
        public T data;
    }

    @SerializedName("data")
    public T data;

    @SerializedName("error_code")
    public int errorCode = -1;

    @SerializedName(value="error_desc", alternate = {"error_msg"})
    public String errorDesc;

    public boolean isSuccess() {
        // Only an error code of exactly 0 counts as success.
        return errorCode == 0;
    }

}
