/*
 * Result carrying the new head value returned by an edit; the default instance has status -1 and a
 * null head.
 */
package com.quaronor.artdesign.http.msg;

public class EditUserAvantarMsg extends BaseMsg {
    public EditUserAvantarMsg(int statues, String msg, String newAvantar) {
        super(statues, msg);
        this.head = newAvantar;
    }

    public String head;

    public EditUserAvantarMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
