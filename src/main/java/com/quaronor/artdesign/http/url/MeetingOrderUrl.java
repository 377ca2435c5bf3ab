/*
 * Holds meeting order endpoints under "MeetingOrder/" for creating an order, listing orders,
 * fetching one order's details, and getting WeChat Pay or Alipay parameters.
 */
package com.quaronor.artdesign.http.url;

public class MeetingOrderUrl extends Url {
    static final String ControllerPath = getBasePath() + "MeetingOrder/";
    public static final String createOrder = ControllerPath + "createOrder";//创建订单
    public static final String getorderlist = ControllerPath + "getorderlist";//获取订单列表
    public static final String getorderdata = ControllerPath + "getorderdata";//获取订单详情
    public static final String applyWechatPay = ControllerPath + "applyWechatPay";//获取微信支付参数
    public static final String applyAliPay = ControllerPath + "applyAliPay";//获取支付宝参数
}
