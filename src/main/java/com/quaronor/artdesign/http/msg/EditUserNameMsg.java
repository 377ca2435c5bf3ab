/*
 * Result of a user name edit, carrying the new name; the default instance has status -1 and a null
 * name.
 */
package com.quaronor.artdesign.http.msg;

public class EditUserNameMsg extends BaseMsg {
    public EditUserNameMsg(int statues, String msg, String userName) {
        super(statues, msg);
        this.userName = userName;
    }

    public String userName;

    public EditUserNameMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
