/*
 * Builds the ad endpoints by appending action names to the base path plus "ad/".
 */
package com.quaronor.artdesign.http.url;

public class AdUrl extends Url {
    static final String ControllerPath = getBasePath() + "ad/";
    public static final String getAd = ControllerPath + "getAppShowAd";// 获取广告
    public static final String adClicked = ControllerPath + "adClick";// 记录广告被点击
}
