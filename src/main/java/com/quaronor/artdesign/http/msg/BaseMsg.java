/*
 * Common base for result messages, holding a status and text that Gson reads from either
 * status/msg or error_code/error_desc.
 */
package com.quaronor.artdesign.http.msg;

import com.google.gson.annotations.SerializedName;

public abstract class BaseMsg {

   public static final int ERR_CODE = -1;
    public static final String ERR_MSG = "操作异常";
   /**
    * Defaults to -1, so a message counts as failed until a status of 0 is set.
    */
   @SerializedName(value = "status" , alternate = "error_code")
    public int status = ERR_CODE;

   @SerializedName(value = "msg" , alternate = "error_desc")
    public String msg;

    public BaseMsg(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    /**
     * Success means status 0 exactly; -1 and every other code are failures.
     */
    public boolean isSucess() {
        return status == 0;
    }

}
