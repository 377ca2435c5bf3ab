/*
 * The Alipay result comes straight from the static paidForTest flag, on the calling thread, before
 * payAlipay returns; activity and orderInfo are not read. payWechat only copies the signed
 * WeixinData fields into a PayReq and sends it, and returns nothing.
 */
package com.pay;

import android.app.Activity;

import com.pay.wxpay.model.WeixinData;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Billing stand-in: no payment SDK runs here, so Alipay answers unpaid (onError) and the WeChat
 * request, sent through the WeChat SDK, is not completed without the WeChat app. Only a test's own
 * call to setPaidForTest makes Alipay answer paid.
 */
public class PayUtils {
    /**
     * Static, so one setPaidForTest call holds for every later payAlipay in the process until it
     * is reset.
     */
    private static boolean paidForTest = false;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void payAlipay(Activity activity, String orderInfo, PayListner listener) {
        if (paidForTest) {
            listener.onSuccess();
        } else {
            listener.onError("支付未完成");
        }
    }

    public static void payWechat(IWXAPI api, WeixinData data) {
        PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        req.sign = data.sign;
        api.sendReq(req);
    }
}
