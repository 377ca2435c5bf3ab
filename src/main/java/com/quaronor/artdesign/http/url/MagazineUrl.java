/*
 * Splits magazine endpoints across two controllers: listing under "Magazine/", and ordering,
 * payment and order history under "MagazineOrder/".
 */
package com.quaronor.artdesign.http.url;

public class MagazineUrl extends Url {
    static final String ControllerPath = getBasePath() + "Magazine/";
    static final String ControllerPath2 = getBasePath() + "MagazineOrder/";
    /**
     * None of these fields are final, so code can reassign them at run time.
     */
    public static String getList = ControllerPath + "getList";//杂志列表
    public static String createOrder = ControllerPath2 + "createOrder";//创建杂志订单
    public static String applyWechatPay = ControllerPath2 + "applyWechatPay";//微信支付
    public static String applyAliPay = ControllerPath2 + "applyAliPay";//支付宝支付
    public static String getorderlist = ControllerPath2 + "getorderlist";//订单列表
}
