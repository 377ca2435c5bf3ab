/*
 * Holds user account endpoints under "user/": registration, password or code login, password
 * changes, profile and avatar edits, QQ and WeChat binding and unbinding, phone binding for
 * third-party logins, new-message checks and account deletion.
 */
package com.quaronor.artdesign.http.url;

public class UserUrl extends Url {
    /**
     * Concatenated with no separator, so the base path, read from the artdesign.baseUrl system
     * property when Url initializes, must end in "/"; a base of "B/" gives "B/user/login".
     */
    static final String ControllerPath = getBasePath() + "user/";
    public static final String regblogger = ControllerPath + "regblogger";// 注册博客账号
    public static final String otherId = ControllerPath + "otherId";//微信授权openId
    public static final String reattr = ControllerPath + "reattr";//记录属性
    public static final String getnewmsg = ControllerPath + "getnewmsg";//是否有新消息

    public static final String register = ControllerPath + "register";// 注册
    public static final String login = ControllerPath + "login";// 登录
    public static final String loginByCode = ControllerPath + "loginByCode";// 验证码登录
    public static final String editPwdByCode = ControllerPath + "editPwdByCode";// 验证码修改密码
    public static final String editPwd = ControllerPath + "editPwd";// 修改密码
    public static final String logout = ControllerPath + "logout";// 退出登录
    public static final String qedit = ControllerPath + "qedit";// 编辑基本信息
    public static final String uplaodHeadimg = ControllerPath + "uplaodHeadimg";// 修改头像
    /**
     * Not final, unlike its neighbours, so code can reassign it and later reads return the new
     * value.
     */
    public static String getuserinfo = ControllerPath + "getuserinfo";// 获取我的信息
    public static final String bindqqbyuid = ControllerPath + "bindqqbyuid";// 绑定qq通过uid
    public static final String bindwechatbyuid = ControllerPath + "bindwechatbyuid";// 绑定微信通过uid
    public static final String unbindwechat = ControllerPath + "unbindwechat";// 解绑微信通过uid
    public static final String unbindqq = ControllerPath + "unbindqq";// 解绑qq
    public static final String wechatphonebind = ControllerPath + "wechatphonebind";// 手机号微信绑定登录
    public static final String qqphonebind = ControllerPath +"qqphonebind";//手机号qq绑定登录
    public static final String weibophonebind = ControllerPath+"weibophonebind";// 手机号微博绑定登录
    /**
     * The field is called signOff, but the action it requests is "deleteUser", matching its
     * account-cancellation comment.
     */
    public static final String signOff = ControllerPath + "deleteUser";//注销账号

}
