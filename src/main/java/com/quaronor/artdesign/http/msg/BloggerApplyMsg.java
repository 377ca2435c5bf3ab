/*
 * Status-only result for a blogger application, which defaults to status -1 and the error text.
 */
package com.quaronor.artdesign.http.msg;

public class BloggerApplyMsg extends BaseMsg {
    public BloggerApplyMsg(int statues, String msg) {
        super(statues, msg);
    }
    public BloggerApplyMsg() {
        this(ERR_CODE, ERR_MSG);
    }

}
