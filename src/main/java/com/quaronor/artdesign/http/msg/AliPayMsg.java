/*
 * Result message carrying a payment string in datas; the no-argument form starts as a failure with
 * a null payload.
 */
package com.quaronor.artdesign.http.msg;

public class AliPayMsg extends BaseMsg {
    public AliPayMsg(int statues, String msg, String datas) {
        super(statues, msg);
        this.datas = datas;
    }

    public String datas;

    public AliPayMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
