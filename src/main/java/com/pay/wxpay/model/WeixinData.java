/*
 * Gson maps the lowercase JSON keys onto these public string fields, and PayUtils.payWechat copies
 * each one unchanged into the matching PayReq field.
 */
package com.pay.wxpay.model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat Pay parameters that the server signs for an order, as the WeChat SDK's PayReq takes them.
 */
public class WeixinData {
    @SerializedName("appid")
    public String appId;
    @SerializedName("partnerid")
    public String partnerId;
    @SerializedName("prepayid")
    public String prepayId;
    @SerializedName("package")
    public String packageValue;
    @SerializedName("noncestr")
    public String nonceStr;
    @SerializedName("timestamp")
    public String timeStamp;
    @SerializedName("sign")
    public String sign;
}
