/*
 * Result of a birthday edit, carrying the birthday string; the default instance has status -1 and
 * a null birthday.
 */
package com.quaronor.artdesign.http.msg;

public class EditUserBirthDayMsg extends BaseMsg {
    public EditUserBirthDayMsg(int statues, String msg, String birthday) {
        super(statues, msg);
        this.birthday = birthday;
    }

    public String birthday;

    public EditUserBirthDayMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
