/*
 * Pairs a BaseMsg code and message with the sex value from a profile edit.
 */
package com.quaronor.artdesign.http.msg;

public class EditUserSexMsg extends BaseMsg {

    public String sex;
    public EditUserSexMsg(int code, String msg, String sex) {
        super(code, msg);
        this.sex = sex;
    }

    /**
     * Failure default: the inherited error code and message, with sex left null.
     */
    public EditUserSexMsg(){
        this(ERR_CODE,ERR_MSG, null);
    }
}
