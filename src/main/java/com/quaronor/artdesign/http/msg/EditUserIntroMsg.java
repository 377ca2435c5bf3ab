/*
 * Result of an intro edit, carrying the new intro text; the default instance has status -1 and a
 * null intro.
 */
package com.quaronor.artdesign.http.msg;

public class EditUserIntroMsg extends BaseMsg {
    public EditUserIntroMsg(int statues, String msg, String newIntro) {
        super(statues, msg);
        this.intro = newIntro;
    }

    public String intro;

    public EditUserIntroMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
