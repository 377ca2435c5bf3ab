/*
 * Persists the login flag, token, token expiry, user id, and JSON copies of the user and
 * paper-author info in the "user_info" preferences file. init must run before any other method,
 * because it opens the store that all of them read or write. When the saved login flag is set,
 * init also copies the login state, token and user info into UserContext. Objects are stored as
 * Gson JSON strings. Reading falls back to a new empty object when the stored text cannot be
 * parsed.
 */
package com.quaronor.artdesign.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.model.response.PaperAuthorInfo;
import com.quaronor.artdesign.http.model.response.UserInfo;

import org.xutils.common.util.LogUtil;

/**
 * 用户相关的配置信息存储,包含用户登录信息（登录状态，token，userId）
 */

public enum UserConfig {
    ;

    private static final String KEY_USER_LOGIN_ID = "userId";

    /**
     * 保存的Token
     */
    private static final String KEY_TOEKN = "user_token";

    /**
     * Token过期时间
     */
    private static final String KEY_TOEKN_OUT_TIME = "user_token_out_time";

    /**
     * 是否是登录状态，默认为非登陆状态
     */
    private static final String KEY_IS_USER_LOGIN = "isLogin";

    /**
     * 保存用户信息的配置文件名
     */
    private static final String CONFIG_FILE_NAME = "user_info";

    /**
     * 用户信息：保存用户的信息
     */
    private static final String KEY_USER_INFO = "user_info";

    private static final String KEY_PAPER_AUTHOR_INFO = "paper_author_info";

    /**
     * Null until init runs, and every accessor below calls a method on it, so calling any of them
     * earlier throws NullPointerException.
     */
    private static SPUtils USER_INFO_CONFIG;

    /**
     * 初始化登陆信息
     * @param context 上下文
     */
    public static void init(@NonNull Context context) {
        USER_INFO_CONFIG = SPUtils.getInstance(CONFIG_FILE_NAME);
        // The store must be opened on the line above before isLogin reads it; UserContext is only
        // filled when the saved flag is true.
        if (isLogin()) {
            LogUtil.i("=========加载用户配置信息============");
            UserContext.setLogin(true);
            UserContext.setToken(getToken());
            UserContext.setUserInfo(getUserInfo());
        }
    }

    /**
     * 设置当前用户为某一种状态
     *
     * @param isLogin boolean:true设置为已经登陆状态，false为非登陆状态
     */
    public static void setLogin(boolean isLogin) {
        // Uses SPUtils' default write mode, without the synchronous commit the other setters ask
        // for.
        USER_INFO_CONFIG.put(KEY_IS_USER_LOGIN, isLogin);
    }

    /**
     * 当前用户是否处于登陆状态
     *
     * @return boolean 如果是已经登陆状态，返回true，非登陆状态，返回false
     */
    public static boolean isLogin() {
        // Defaults to false, so a device that never saved the flag is treated as logged out.
        return USER_INFO_CONFIG.getBoolean(KEY_IS_USER_LOGIN, false);
    }

    public static void saveUserInfo(@NonNull UserInfo userInfo) {
        String userInfoJson = new Gson().toJson(userInfo);
        USER_INFO_CONFIG.put(KEY_USER_INFO, userInfoJson);
    }

    public static UserInfo getUserInfo() {
        UserInfo userInfo;
        try {
            // With nothing stored, the "{}" default parses to an empty UserInfo rather than null;
            // only malformed stored JSON reaches the catch.
            userInfo = new Gson().fromJson(USER_INFO_CONFIG.getString(KEY_USER_INFO, "{}"), UserInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public static PaperAuthorInfo getPaperAuthorInfo() {
        PaperAuthorInfo paperAuthorInfo;
        try {
            // Same fallback as getUserInfo: "{}" when unset, a new PaperAuthorInfo when the stored
            // text is malformed.
            paperAuthorInfo = new Gson().fromJson(USER_INFO_CONFIG.getString(KEY_PAPER_AUTHOR_INFO, "{}"), PaperAuthorInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            paperAuthorInfo = new PaperAuthorInfo();
        }
        return paperAuthorInfo;
    }

    public static void clearUserInfo() {
        // Writes "{}" instead of removing the keys, so the getters afterwards return empty
        // objects; the token, login flag and user id are left untouched.
        USER_INFO_CONFIG.put(KEY_USER_INFO, "{}", true);
        USER_INFO_CONFIG.put(KEY_PAPER_AUTHOR_INFO, "{}", true);
    }

    public static void saveToken(@NonNull final String token) {
        USER_INFO_CONFIG.put(KEY_TOEKN, token, true);
    }

    public static void savePaperAuthorInfo(String accName, PaperAuthorInfo paperAuthorInfo) {
        // One key holds the author info, so each call replaces whatever was saved before.
        USER_INFO_CONFIG.put(KEY_PAPER_AUTHOR_INFO, new Gson().toJson(paperAuthorInfo), true);
    }

    public static String getToken() {
        // Returns an empty string when no token was saved or after clearToken.
        return USER_INFO_CONFIG.getString(KEY_TOEKN, "");
    }

    public static void clearToken() {
        USER_INFO_CONFIG.put(KEY_TOEKN, "", true);
    }

    /**
     * 获取 token 过期时间 的毫秒表示
     *
     * @return long: token 过期时间， 毫秒表示
     */
    public static long getTokenOutTimeInMillSeconds() {
        // The stored value is in seconds and is scaled here in long arithmetic; for example, 90
        // stored gives 90000 ms.
        return (1000 * getTokenOutTimeInSeconds());
    }

    /**
     * 获取 token 过期时间 的秒表示
     *
     * @return long: token 过期时间，秒表示
     */
    public static long getTokenOutTimeInSeconds() {
        // Returns 0 when no expiry was ever saved.
        return USER_INFO_CONFIG.getLong(KEY_TOEKN_OUT_TIME, 0);
    }

    public static void setTokenOutTimeInMillSeconds(long outTimeMillis) {
        // Integer division drops the sub-second part: 1999 ms is stored as 1 s and read back as
        // 1000 ms.
        setTokenOutTimeInSeconds(outTimeMillis / 1000);
    }

    public static void setTokenOutTimeInSeconds(long outTimeSeconds) {
        USER_INFO_CONFIG.put(KEY_TOEKN_OUT_TIME, outTimeSeconds);
    }

    public static String getLoginUserId() {
        // Returns an empty string when no user id was saved.
        return USER_INFO_CONFIG.getString(KEY_USER_LOGIN_ID, "");
    }

    public static void setLoginUserId(@NonNull String userId) {
        USER_INFO_CONFIG.put(KEY_USER_LOGIN_ID, userId, true);
    }

}
