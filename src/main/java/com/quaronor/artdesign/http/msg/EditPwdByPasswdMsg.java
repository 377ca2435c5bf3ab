/*
 * Status-only result of a password change; an instance made without arguments reports failure.
 */
package com.quaronor.artdesign.http.msg;

public class EditPwdByPasswdMsg extends BaseMsg {
    public EditPwdByPasswdMsg(int statues, String msg) {
        super(statues, msg);
    }

    public EditPwdByPasswdMsg() {
        this(ERR_CODE, ERR_MSG);
    }

}
