/*
 * Result message with an isDianZan flag; the default instance is a failure with the flag false.
 */
package com.quaronor.artdesign.http.msg;

public class DianZanMsg extends BaseMsg {
    public DianZanMsg(int statues, String msg , boolean isDianZan) {
        super(statues, msg);
        this.isDianZan = isDianZan;
    }

    public boolean isDianZan;

    public DianZanMsg() {
        this(ERR_CODE, ERR_MSG, false);
    }

}
