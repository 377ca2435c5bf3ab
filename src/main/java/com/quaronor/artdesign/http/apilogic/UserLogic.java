/*
 * Wraps the user-account server calls (password, code and third-party logins, password changes,
 * logout, profile edits, avatar upload, social binding, account sign-off, token refresh, and the
 * user's own comment and article lists) as static methods. Each method builds a parameter map and
 * sends it through XUtils.Post, or XUtils.UpLoadFile for the avatar, with an ObjectResultCallback
 * typed to the expected response. On a reply the callback logs the outcome and, in every method
 * except reflashToken, posts a message carrying errorCode and errorDesc; transport failures become
 * the same message type through ApiExceptionHandler.getErrMsg. Calls that sign the user in pass
 * the returned UserInfo to UserContextBusiness.handleLogin only when the result succeeds, and
 * logout clears the session the same way. Every method returns before the reply arrives, so
 * callers can learn the outcome only from the posted message.
 */
package com.quaronor.artdesign.http.apilogic;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.http.ApiExceptionHandler;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.ResConfig;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.http.model.response.MyCommentList;
import com.quaronor.artdesign.http.model.response.TokenInfo;
import com.quaronor.artdesign.http.model.response.UserInfo;
import com.quaronor.artdesign.http.msg.BindPhoneMsg;
import com.quaronor.artdesign.http.msg.EditPwdByCodeMsg;
import com.quaronor.artdesign.http.msg.EditPwdByPasswdMsg;
import com.quaronor.artdesign.http.msg.EditUserAvantarMsg;
import com.quaronor.artdesign.http.msg.EditUserBirthDayMsg;
import com.quaronor.artdesign.http.msg.EditUserCityMsg;
import com.quaronor.artdesign.http.msg.EditUserDistintMsg;
import com.quaronor.artdesign.http.msg.EditUserIntroMsg;
import com.quaronor.artdesign.http.msg.EditUserNameMsg;
import com.quaronor.artdesign.http.msg.EditUserProviceMsg;
import com.quaronor.artdesign.http.msg.EditUserSexMsg;
import com.quaronor.artdesign.http.msg.GetUserInfoMsg;
import com.quaronor.artdesign.http.msg.LoginMsg;
import com.quaronor.artdesign.http.msg.LogoutMsg;
import com.quaronor.artdesign.http.msg.MyArticleListMsg;
import com.quaronor.artdesign.http.msg.MyCommentListMsg;
import com.quaronor.artdesign.http.msg.QQBindMsg;
import com.quaronor.artdesign.http.msg.QQUnBindMsg;
import com.quaronor.artdesign.http.msg.SignOffMsg;
import com.quaronor.artdesign.http.msg.WechatBindMsg;
import com.quaronor.artdesign.http.msg.WechatUnBindMsg;
import com.quaronor.artdesign.http.url.ArticleUrl;
import com.quaronor.artdesign.http.url.CommentUrl;
import com.quaronor.artdesign.http.url.LoginUrl;
import com.quaronor.artdesign.http.url.UserUrl;
import com.yanzhenjie.album.AlbumFile;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * An enum with an empty constant list cannot be instantiated, so this type serves only as a holder
 * for static request methods.
 */
public enum UserLogic {
    ;

    /**
     * Password login: sends the phone under the key "account" with the password.
     * UserContextBusiness.handleLogin runs before LoginMsg is posted, so a subscriber reacting to
     * a successful LoginMsg finds the user already handed over.
     */
    public static void login(final String phone, String password) {
        LogUtil.i(String.format("用户%1$s登录", phone));
        Map<String, Object> map = new HashMap<>();
        map.put("account", phone);
        map.put("password", password);

        XUtils.Post(UserUrl.login, map, new ObjectResultCallback<UserInfo>(UserInfo.class) {

            @Override
            public void onObjectSuccess(Result<UserInfo> result) {
                LogUtil.i(String.format("用户%1$s登录%2$s", phone, result.isSuccess() ? "成功" : "失败"));
                // A failed result skips handleLogin, so any session stored earlier is left as it
                // was.
                if (result.isSuccess()) {
                    UserContextBusiness.handleLogin(result.data);
                }
                // LoginMsg is posted on both success and failure; on failure result.data may be
                // null. The last argument is null because a phone login has no third-party data to
                // echo.
                post(new LoginMsg(result.errorCode, result.errorDesc, LoginMsg.LOGIN_TYPE_PHONE, result.data, null));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("用户%1$s登录失败", phone), ex);
                // Exceptions are converted into a LoginMsg, so subscribers handle a single message
                // type whether the server replied with an error or the request never completed.
                post(ApiExceptionHandler.getErrMsg(ex, LoginMsg.class));
            }
        });
    }

    /**
     * Verification-code login: the request keys are "phone" and "code" rather than "account" and
     * "password". The message still reports LOGIN_TYPE_PHONE, so subscribers cannot tell this path
     * apart from password login.
     */
    public static void loginByCode(final String phone,  String code) {
        LogUtil.i(String.format("用户%1$s登录", phone));
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);

        XUtils.Post(UserUrl.loginByCode, map, new ObjectResultCallback<UserInfo>(UserInfo.class) {

            @Override
            public void onObjectSuccess(Result<UserInfo> result) {
                LogUtil.i(String.format("用户%1$s登录%2$s", phone, result.isSuccess() ? "成功" : "失败"));
                if (result.isSuccess()) {
                    UserContextBusiness.handleLogin(result.data);
                }
                post(new LoginMsg(result.errorCode, result.errorDesc, LoginMsg.LOGIN_TYPE_PHONE, result.data, null));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("用户%1$s登录失败", phone), ex);
                post(ApiExceptionHandler.getErrMsg(ex, LoginMsg.class));
            }
        });
    }

    /**
     * WeChat login forwards the caller's entries unchanged. The map is copied because XUtils.Post
     * takes Map<String, Object>, and the original datas is echoed in LoginMsg so subscribers still
     * have the third-party fields after the reply.
     */
    public static void loginByWechat(final Map<String, String> datas) {
        LogUtil.i("微信用户登录");
        Map<String, Object> params = new HashMap<>();
        params.putAll(datas);

        XUtils.Post(LoginUrl.weChatLogin, params, new ObjectResultCallback<UserInfo>(UserInfo.class) {

            @Override
            public void onObjectSuccess(Result<UserInfo> result) {
                LogUtil.i(String.format("微信用户登录%1$s", result.isSuccess() ? "成功" : "失败"));
                if (result.isSuccess()) {
                    UserContextBusiness.handleLogin(result.data);
                }
                // LOGIN_TYPE_WECHAT together with the echoed datas lets a subscriber tell which
                // provider the reply belongs to.
                post(new LoginMsg(result.errorCode, result.errorDesc, LoginMsg.LOGIN_TYPE_WECHAT, result.data, datas));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("微信用户登录失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, LoginMsg.class));
            }
        });
    }

    /**
     * QQ login works like loginByWechat but posts LOGIN_TYPE_QQ and sends to LoginUrl.QQLogin.
     */
    public static void loginByQQ(final Map<String, String> datas) {
        LogUtil.i("QQ用户登录");
        Map<String, Object> params = new HashMap<>();
        // The openid value is copied into "unionid" on the caller's own map before it is copied
        // into params. The caller's map, and the one echoed in LoginMsg, therefore also gain this
        // key. If "openid" is absent, "unionid" is set to null.
        datas.put("unionid", datas.get("openid"));
        params.putAll(datas);

        XUtils.Post(LoginUrl.QQLogin, params, new ObjectResultCallback<UserInfo>(UserInfo.class) {

            @Override
            public void onObjectSuccess(Result<UserInfo> result) {
                LogUtil.i(String.format("QQ用户登录%1$s", result.isSuccess() ? "成功" : "失败"));
                if (result.isSuccess()) {
                    UserContextBusiness.handleLogin(result.data);
                }
                post(new LoginMsg(result.errorCode, result.errorDesc, LoginMsg.LOGIN_TYPE_QQ, result.data, datas));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("QQ用户登录失败", ex);
                post(ApiExceptionHandler.getErrMsg(ex, LoginMsg.class));
            }
        });
    }

    /**
     * Password reset by verification code: sends account, code and new_pass. The reply is parsed
     * as UserInfo, but only errorCode and errorDesc reach EditPwdByCodeMsg, and the stored session
     * is not touched.
     */
    public static void editPwdByCode(String phone, String newPass, String code) {
        LogUtil.i(String.format("用户%1$s修改密码", phone));

        Map<String, Object> map = new HashMap<>();
        map.put("account", phone);
        map.put("code", code);
        map.put("new_pass", newPass);

        XUtils.Post(UserUrl.editPwdByCode, map, new ObjectResultCallback<UserInfo>(UserInfo.class) {

            @Override
            public void onObjectSuccess(Result<UserInfo> result) {
                LogUtil.i(String.format("用户%1$s修改密码%2$s", phone, result.isSuccess() ? "成功" : "失败"));
                post(new EditPwdByCodeMsg(result.errorCode, result.errorDesc));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("用户%1$s修改密码失败", phone), ex);
                post(ApiExceptionHandler.getErrMsg(ex, EditPwdByCodeMsg.class));
            }
        });
    }

    /**
     * Password change with the old password: sends account, old_pass and new_pass. As in
     * editPwdByCode, the returned data is discarded and only the outcome codes are posted.
     */
    public static void editPwd(String account, String oldPass, String newPass) {
        LogUtil.i(String.format("用户%1$s修改密码", account));

        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("old_pass", oldPass);
        map.put("new_pass", newPass);

        XUtils.Post(UserUrl.editPwd, map, new ObjectResultCallback<UserInfo>(UserInfo.class) {

            @Override
            public void onObjectSuccess(Result<UserInfo> result) {
                LogUtil.i(String.format("用户%1$s修改密码%2$s", account, result.isSuccess() ? "成功" : "失败"));
                post(new EditPwdByPasswdMsg(result.errorCode, result.errorDesc));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("用户%1$s修改密码失败", account), ex);
                post(ApiExceptionHandler.getErrMsg(ex, EditPwdByPasswdMsg.class));
            }
        });
    }

    /**
     * Logout sends only the uid. The response body is unused, hence Object.class.
     */
    public static void logout(String uid) {
        LogUtil.i(String.format("用户%1$s登出", uid));
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);

        XUtils.Post(UserUrl.logout, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("用户%1$s登出%2$s", uid, result.isSuccess() ? "成功" : "失败"));
                // handleLogout runs only when the server confirms, so a failed or errored logout
                // leaves the local session in place. onError below does not clear it either.
                if (result.isSuccess()) {
                    UserContextBusiness.handleLogout();
                }
                post(new LogoutMsg(result.errorCode, result.errorDesc));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("用户%1$s登出失败", uid), ex);
                post(ApiExceptionHandler.getErrMsg(ex, LogoutMsg.class));
            }
        });
    }


    /**
     * The avatar is uploaded as the AlbumFile stored under "headimg" through XUtils.UpLoadFile
     * rather than Post. The String in result.data is passed into EditUserAvantarMsg, and the
     * stored user info is not updated here.
     */
    public static void editUserAvantar(AlbumFile file) {
        LogUtil.i("开始编辑用户头像");
        Map<String, Object> map = new HashMap<>();
        map.put("headimg", file);

        XUtils.UpLoadFile(UserUrl.uplaodHeadimg, map, new ObjectResultCallback<String>(String.class) {

            @Override
            public void onObjectSuccess(Result<String> result) {
                LogUtil.i(String.format("编辑用户头像%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new EditUserAvantarMsg(result.errorCode, result.errorDesc, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("编辑用户头像失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, EditUserAvantarMsg.class));
            }
        });
    }

    /**
     * Nickname edit through the shared qedit endpoint, where "key" chooses the profile field and
     * "value" carries the new content. Here it is "username", while the other qedit methods use
     * "userInfo", "birthday", "sex", "province", "city" and "district".
     */
    public static void editNickName(final String nickName) {
        LogUtil.i("开始编辑用户名称");
        Map<String, Object> map = new HashMap<>();
        map.put("key", "username");
        map.put("value", nickName);

        XUtils.Post(UserUrl.qedit, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("编辑用户名称%1$s", result.isSuccess() ? "成功" : "失败"));
                // The message echoes the nickName that was sent, not data from the server, so
                // subscribers receive the requested value together with the outcome code, even on
                // failure.
                post(new EditUserNameMsg(result.errorCode, result.errorDesc, nickName));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("编辑用户名称失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, EditUserNameMsg.class));
            }
        });
    }

    /**
     * Intro edit: the field key is "userInfo". The posted message carries the submitted intro
     * text.
     */
    public static void editIntro(final String intro) {
        LogUtil.i("开始编辑用户介绍");
        Map<String, Object> map = new HashMap<>();
        map.put("key", "userInfo");
        map.put("value", intro);

        XUtils.Post(UserUrl.qedit, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("编辑用户介绍%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new EditUserIntroMsg(result.errorCode, result.errorDesc, intro));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("编辑用户介绍失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, EditUserIntroMsg.class));
            }
        });
    }

    /**
     * Birthday edit: the string is sent as given, with no format check. The same string is echoed
     * in EditUserBirthDayMsg.
     */
    public static void editUserBirthDay(final String birthDay) {
        LogUtil.i("开始编辑用户生日");
        Map<String, Object> map = new HashMap<>();
        map.put("key", "birthday");
        map.put("value", birthDay);

        XUtils.Post(UserUrl.qedit, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("编辑用户生日%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new EditUserBirthDayMsg(result.errorCode, result.errorDesc, birthDay));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("编辑用户生日失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, EditUserBirthDayMsg.class));
            }
        });
    }

    /**
     * Sex edit: the value is passed through verbatim under key "sex" and echoed in EditUserSexMsg.
     */
    public static void editUserSex( final String sex) {
        LogUtil.i("开始编辑用户性别");
        Map<String, Object> map = new HashMap<>();
        map.put("key", "sex");
        map.put("value", sex);

        XUtils.Post(UserUrl.qedit, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("编辑用户性别%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new EditUserSexMsg(result.errorCode, result.errorDesc, sex));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("编辑用户性别失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, EditUserSexMsg.class));
            }
        });
    }

    /**
     * Only province.getName() is sent, but the whole ProvinceBean is echoed in the message. A null
     * province throws NullPointerException here before any request is made.
     */
    public static void editProvince(final ProvinceBean province) {
        LogUtil.i("开始编辑用户省份");
        Map<String, Object> map = new HashMap<>();
        map.put("key", "province");
        map.put("value", province.getName());

        XUtils.Post(UserUrl.qedit, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("编辑用户地区%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new EditUserProviceMsg(result.errorCode, result.errorDesc, province));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("编辑用户地区失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, EditUserProviceMsg.class));
            }
        });
    }

    /**
     * City edit mirrors editProvince: only the name goes to the server and the CityBean is echoed.
     * The city is sent on its own, so the province and district are changed only by their own
     * calls.
     */
    public static void editCity(final CityBean city) {
        LogUtil.i("开始编辑用户城市");
        Map<String, Object> map = new HashMap<>();
        map.put("key", "city");
        map.put("value", city.getName());

        XUtils.Post(UserUrl.qedit, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("编辑用户地区%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new EditUserCityMsg(result.errorCode, result.errorDesc, city));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("编辑用户地区失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, EditUserCityMsg.class));
            }
        });
    }

    /**
     * District edit follows the same pattern with key "district" and echoes the DistrictBean in
     * EditUserDistintMsg.
     */
    public static void editDistrict(final DistrictBean district) {
        LogUtil.i("开始编辑用户街区");
        Map<String, Object> map = new HashMap<>();
        map.put("key", "district");
        map.put("value", district.getName());

        XUtils.Post(UserUrl.qedit, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("编辑用户地区%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new EditUserDistintMsg(result.errorCode, result.errorDesc, district));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("编辑用户地区失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, EditUserDistintMsg.class));
            }
        });
    }

    /**
     * Fetches the current user's profile with an empty parameter map. reflashToken also calls this
     * after a successful token refresh.
     */
    public static void getUserInfo() {
        LogUtil.i("开始获取用户信息");
        Map<String, Object> map = new HashMap<>();

        XUtils.Post(UserUrl.getuserinfo, map, new ObjectResultCallback<UserInfo>(UserInfo.class) {

            @Override
            public void onObjectSuccess(Result<UserInfo> result) {
                LogUtil.i(String.format("获取用户信息%1$s", result.isSuccess() ? "成功" : "失败"));
                if (result.isSuccess()) {
                    // On success the result goes to UserContext.setUserInfo rather than
                    // UserContextBusiness.handleLogin, so only the stored profile is replaced. On
                    // failure the previous profile stays.
                    UserContext.setUserInfo(result.data);
                }
                post(new GetUserInfoMsg(result.errorCode, result.errorDesc, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取用户信息失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, GetUserInfoMsg.class));
            }
        });
    }

    /**
     * Binds a WeChat account to the signed-in user by sending its unionid. No local state changes;
     * only WechatBindMsg reports the outcome.
     */
    public static void bindWechat(String unionId) {
        LogUtil.i("开始绑定微信登录");
        Map<String, Object> map = new HashMap<>();
        map.put("unionid", unionId);

        XUtils.Post(UserUrl.bindwechatbyuid, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("绑定微信登录%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new WechatBindMsg(result.errorCode, result.errorDesc));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("绑定微信登录失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, WechatBindMsg.class));
            }
        });
    }

    /**
     * Unbinding sends an empty map, so the server works out the account without any id from the
     * client.
     */
    public static void unBindWechat() {
        LogUtil.i("开始解绑微信登录");
        Map<String, Object> map = new HashMap<>();

        XUtils.Post(UserUrl.unbindwechat, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("解绑微信登录%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new WechatUnBindMsg(result.errorCode, result.errorDesc));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("解绑微信登录失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, WechatUnBindMsg.class));
            }
        });
    }

    /**
     * Binds a QQ account by sending its id under the same "unionid" key used for WeChat, but to
     * UserUrl.bindqqbyuid.
     */
    public static void bindQQ(String unionId) {
        LogUtil.i("开始绑定QQ登录");
        Map<String, Object> map = new HashMap<>();
        map.put("unionid", unionId);

        XUtils.Post(UserUrl.bindqqbyuid, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("绑定QQ登录%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new QQBindMsg(result.errorCode, result.errorDesc));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("绑定QQ登录失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, QQBindMsg.class));
            }
        });
    }

    /**
     * QQ unbinding sends an empty map, like unBindWechat.
     */
    public static void unBindQQ() {
        LogUtil.i("开始解绑QQ登录");
        Map<String, Object> map = new HashMap<>();

        XUtils.Post(UserUrl.unbindqq, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("解绑QQ登录%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new QQUnBindMsg(result.errorCode, result.errorDesc));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("解绑QQ登录失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, QQUnBindMsg.class));
            }
        });
    }

    /**
     * Binds a phone number for a new WeChat user and signs them in on success. phone and code are
     * put first and then datas is merged over them. If datas also holds a "phone" or "code" entry,
     * that value replaces the argument: for example, datas {"code":"A"} with code "B" sends "A".
     */
    public static void wechatphonebind(final String phone, final String code, final Map<String, String> datas) {
        LogUtil.i("开始微信新用户绑定手机号码");

        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.putAll(datas);

        XUtils.Post(UserUrl.wechatphonebind, params, new ObjectResultCallback<UserInfo>(UserInfo.class) {

            @Override
            public void onObjectSuccess(Result<UserInfo> result) {
                LogUtil.i(String.format("微信新用户绑定手机号码%1$s", result.isSuccess() ? "成功" : "失败"));
                if (result.isSuccess()) {
                    // Success is treated as a login, so the returned UserInfo becomes the session
                    // exactly as in loginByWechat.
                    UserContextBusiness.handleLogin(result.data);
                }
                post(new BindPhoneMsg(result.errorCode, result.errorDesc, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("微信用户绑定手机号码失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, BindPhoneMsg.class));
            }
        });
    }

    /**
     * QQ counterpart of wechatphonebind: same key order and overwrite behaviour, same handleLogin
     * on success, but sent to UserUrl.qqphonebind.
     */
    public static void qqphonebind(final String phone, final String code, final Map<String, String> datas) {
        LogUtil.i("开始QQ新用户绑定手机号码");

        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.putAll(datas);

        XUtils.Post(UserUrl.qqphonebind, params, new ObjectResultCallback<UserInfo>(UserInfo.class) {

            @Override
            public void onObjectSuccess(Result<UserInfo> result) {
                LogUtil.i(String.format("QQ新用户绑定手机号码%1$s", result.isSuccess() ? "成功" : "失败"));
                if (result.isSuccess()) {
                    UserContextBusiness.handleLogin(result.data);
                }
                post(new BindPhoneMsg(result.errorCode, result.errorDesc, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("QQ新用户绑定手机号码失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, BindPhoneMsg.class));
            }
        });
    }

    /**
     * Weibo counterpart of wechatphonebind, sent to UserUrl.weibophonebind. Its reply is also
     * reported as BindPhoneMsg.
     */
    public static void weibophonebind(final String phone, final String code, final Map<String, String> datas) {
        LogUtil.i("开始微博新用户绑定手机号码");

        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.putAll(datas);

        XUtils.Post(UserUrl.weibophonebind, params, new ObjectResultCallback<UserInfo>(UserInfo.class) {

            @Override
            public void onObjectSuccess(Result<UserInfo> result) {
                LogUtil.i(String.format("微博新用户绑定手机号码%1$s", result.isSuccess() ? "成功" : "失败"));
                if (result.isSuccess()) {
                    UserContextBusiness.handleLogin(result.data);
                }
                post(new BindPhoneMsg(result.errorCode, result.errorDesc, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("微博新用户绑定手机号码失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, BindPhoneMsg.class));
            }
        });
    }

    /**
     * Account sign-off sends the uid. SignOffMsg is posted for every reply without checking
     * isSuccess, and no local session is cleared here, so subscribers must inspect errorCode and
     * act on it.
     */
    public static void signOff(final String uid) {
        LogUtil.i("开始微博新用户绑定手机号码");

        Map<String,Object> map = new HashMap<>();
        map.put("uid", uid);
        XUtils.Post(UserUrl.signOff, map, new ObjectResultCallback<UserInfo>(UserInfo.class) {

            @Override
            public void onObjectSuccess(Result<UserInfo> result) {
                post(new SignOffMsg(result.errorCode, result.errorDesc));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("微博新用户绑定手机号码失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, SignOffMsg.class));
            }
        });
    }

    /**
     * Requests one page of the user's comments, with the page size taken from ResConfig.PAGE_SIZE.
     */
    public static void getMyCommentList(int page) {
        LogUtil.i("开始获取我的评论");
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pagesize", ResConfig.PAGE_SIZE);

        XUtils.Post(CommentUrl.getMyCommentList, map, new ObjectResultCallback<MyCommentList>(MyCommentList.class) {

            @Override
            public void onObjectSuccess(Result<MyCommentList> result) {
                LogUtil.i(String.format("获取我的评论%1$s",result.isSuccess() ? "成功" : "失败"));
                MyCommentList data = result.data;
                // When result.data is null (for example on a failed reply), the message carries
                // hasMore false and a null list, so subscribers must handle a null list.
                post(new MyCommentListMsg(result.errorCode, result.errorDesc, data == null ? false : data.hasMoreData(), data == null ? null : data.list));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取我的评论失败", ex);
                post(ApiExceptionHandler.getErrMsg(ex, MyCommentListMsg.class));
            }
        });
    }

    /**
     * Refreshes the session token. This is the only method here that posts no message: callers see
     * its effect only through the updated session or the chained requests.
     */
    public static void reflashToken() {
        LogUtil.i("开始刷新token");
        Map<String, Object> map = new HashMap<>();

        XUtils.Post(LoginUrl.reflashToken, map, new ObjectResultCallback<TokenInfo>(TokenInfo.class) {

            @Override
            public void onObjectSuccess(Result<TokenInfo> result) {
                TokenInfo data = result.data;
                // data is null-checked before outTime is read, because a failed reply may carry no
                // body. In that case an empty string is logged.
                LogUtil.i(String.format("刷新token%1$s %2$s", result.isSuccess() ? "成功" : "失败", data==null?"":data.outTime));
                if (result.isSuccess()) {
                    // The new token is stored first, and only then are the user-info and
                    // author-info requests started. Both are separate asynchronous calls whose
                    // results arrive through their own messages.
                    UserContextBusiness.updateTokenInfo(data);
                    UserLogic.getUserInfo();
                    PaperLogic.getAuthorInfo();
                } else {
                    // Error codes 10022 to 10025 sign the user out locally. Any other failure code
                    // leaves the current session untouched, so the refresh can be tried again
                    // later.
                    switch (result.errorCode) {
                        case 10022:
                        case 10023:
                        case 10024:
                        case 10025:
                            UserContextBusiness.handleLogout();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error is only logged: no message is posted and the session is not
                // changed.
                LogUtil.e("刷新token失败", ex);
            }
        });
    }


    /**
     * Fetches a page of the user's own articles. Unlike getMyCommentList, only "page" is sent and
     * no page size.
     */
    public static void getMyList(int page) {
        LogUtil.i("开始获取用户博文列表");
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        XUtils.Post(ArticleUrl.getMyList, map, new ObjectResultCallback<ArticleList>(ArticleList.class) {

            @Override
            public void onObjectSuccess(Result<ArticleList> result) {
                LogUtil.i(String.format("获取用户博文列表 %1$s", result.isSuccess() ? "成功" : "失败"));

                // A null result.data gives hasMore false and a null list, the same convention as
                // getMyCommentList.
                post(new MyArticleListMsg(result.errorCode, result.errorDesc, result.data == null ? false : result.data.hasMoreData(), result.data == null ? null : result.data.list));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取用户博文列表", ex);
                post(ApiExceptionHandler.getErrMsg(ex, MyArticleListMsg.class));
            }

        });
    }
}
