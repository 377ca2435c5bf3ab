/*
 * Sits above UserContext and UserConfig. handleLogin and handleLogout write the login state, and
 * updateTokenInfo stores a refreshed token. refreshToken and forceRefreshToken send
 * UserLogic.reflashToken through startRefresh, which lets at most one request out per minute.
 */
package com.quaronor.artdesign.business;

import android.content.Context;

import com.quaronor.artdesign.config.UserConfig;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.model.response.TokenInfo;
import com.quaronor.artdesign.http.model.response.UserInfo;
import com.quaronor.artdesign.ui.UIRouter;

/**
 * 登录状态的业务处理：登录，登出，token 刷新。状态保存在 UserContext 和 UserConfig。
 */
public enum UserContextBusiness {
    ;

    /**
     * token 在过期前这么多秒内刷新（out_time 为 Unix 秒）
     */
    private static final long REFRESH_BEFORE_SECONDS = 24 * 60 * 60;

    /**
     * 一次刷新请求发出后，这段时间内不再发第二次，刷新请求本身也会经过 refreshToken
     */
    private static final long REFRESH_INTERVAL_MILLIS = 60 * 1000;

    /**
     * Time of the last refresh sent, in milliseconds. 0 means none yet, so the first call always
     * passes the interval check.
     */
    private static long refreshStartedAt;

    public static boolean isLogin() {
        return UserContext.isLogin();
    }

    /**
     * 未登录时打开登录界面
     *
     * @return 是否已登录
     */
    public static boolean checkLogin(Context context) {
        if (isLogin()) {
            return true;
        }
        UIRouter.login(context);
        return false;
    }

    public static void handleLogin(UserInfo userInfo) {
        UserConfig.setLoginUserId(userInfo.uid);
        UserConfig.setTokenOutTimeInSeconds(userInfo.outTime);
        // The login flag is set last, so the token and user info are already stored by the time
        // isLogin turns true.
        UserContext.setToken(userInfo.token);
        UserContext.setUserInfo(userInfo);
        UserContext.setLogin(true);
    }

    public static void handleLogout() {
        UserContext.setLogin(false);
        UserContext.setToken(null);
        UserContext.setUserInfo(null);
        UserConfig.setTokenOutTimeInSeconds(0);
        // Resetting the timestamp lets a new login refresh at once instead of waiting out the
        // previous minute.
        refreshStartedAt = 0;
    }

    public static void updateTokenInfo(TokenInfo tokenInfo) {
        UserConfig.setTokenOutTimeInSeconds(tokenInfo.outTime);
        UserContext.setToken(tokenInfo.token);
    }

    /**
     * token 临近过期时刷新
     */
    public static void refreshToken() {
        long now = System.currentTimeMillis();
        // Example: a token that ends in 10 hours leaves 36,000,000 ms, which is under 86,400,000,
        // so it refreshes. An expired token gives a negative gap and refreshes too.
        if (isLogin() && UserConfig.getTokenOutTimeInMillSeconds() - now < REFRESH_BEFORE_SECONDS * 1000) {
            startRefresh(now);
        }
    }

    /**
     * 不论 token 是否临近过期都刷新
     */
    public static void forceRefreshToken() {
        if (isLogin()) {
            startRefresh(System.currentTimeMillis());
        }
    }

    private static void startRefresh(long now) {
        if (now - refreshStartedAt < REFRESH_INTERVAL_MILLIS) {
            return;
        }
        refreshStartedAt = now;
        UserLogic.reflashToken();
    }

    public static void refreshUserInfo() {
        if (isLogin()) {
            UserLogic.getUserInfo();
        }
    }
}
