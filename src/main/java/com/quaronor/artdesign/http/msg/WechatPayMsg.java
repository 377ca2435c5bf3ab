/*
 * Carries the WeixinData of a WeChat pay request with the BaseMsg code and message.
 */
package com.quaronor.artdesign.http.msg;

import com.pay.wxpay.model.WeixinData;

public class WechatPayMsg extends BaseMsg {

    public WeixinData datas;

    public WechatPayMsg(int code, String msg, WeixinData datas) {
        super(code, msg);
        this.datas = datas;
    }

    /**
     * Unlike the other messages, this error default uses a literal -1 and a fixed message instead
     * of ERR_CODE and ERR_MSG.
     */
    public WechatPayMsg(){
        this(-1,"操作异常", null);
    }
}
