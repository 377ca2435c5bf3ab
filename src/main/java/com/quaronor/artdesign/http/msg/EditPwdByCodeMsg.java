/*
 * Status-only result of a password change; an instance made without arguments reports failure.
 */
package com.quaronor.artdesign.http.msg;

public class EditPwdByCodeMsg extends BaseMsg {
    public EditPwdByCodeMsg(int statues, String msg) {
        super(statues, msg);
    }

    public EditPwdByCodeMsg() {
        this(ERR_CODE, ERR_MSG);
    }

}
