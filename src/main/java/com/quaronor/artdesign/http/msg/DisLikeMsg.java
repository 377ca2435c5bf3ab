/*
 * Result message with an isDianZan flag; the default instance is a failure with the flag false.
 */
package com.quaronor.artdesign.http.msg;

public class DisLikeMsg extends BaseMsg {
    public DisLikeMsg(int statues, String msg , boolean isDianZan) {
        super(statues, msg);
        this.isDianZan = isDianZan;
    }

    public boolean isDianZan;

    public DisLikeMsg() {
        this(ERR_CODE, ERR_MSG, false);
    }

}
