/*
 * Holds login endpoints under "login/" for password reset, sign-out, WeChat and QQ login, and
 * token refresh.
 */
package com.quaronor.artdesign.http.url;

public class LoginUrl extends Url {
    static final String ControllerPath = getBasePath() + "login/";
    public static final String rePass = ControllerPath + "rePass";//重置密码
    public static final String out = ControllerPath + "out";// 退出登录

    public static final String weChatLogin = ControllerPath + "weChatLogin";// 微信登录
    public static final String QQLogin = ControllerPath + "QQLogin";// QQ登录

    /**
     * Same action name as AjaxUrl.reflashToken, but under "login/", so the two strings differ.
     */
    public static final String reflashToken = ControllerPath + "reflashToken";// 刷新token

}
