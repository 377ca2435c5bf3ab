/*
 * An enum with no constants serves as a static holder for the login flag, the token and the user
 * info. Each setter updates the in-memory field and writes through to UserConfig, and null or
 * empty values clear the stored copy. Getters read memory only. The getters derived from the
 * account return null while no UserInfo is set.
 */
package com.quaronor.artdesign.business;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quaronor.artdesign.config.UserConfig;
import com.quaronor.artdesign.http.model.response.PaperAuthorInfo;
import com.quaronor.artdesign.http.model.response.UserInfo;
import com.quaronor.artdesign.utils.GlideApp;

import java.io.File;

/**
 * 当前登录用户的状态。写入的同时保存到 UserConfig，启动时 UserConfig.init 再把它们读回来。
 */
public enum UserContext {
    ;

    private static boolean login;
    private static String token;
    private static UserInfo userInfo;

    public static boolean isLogin() {
        return login;
    }

    public static void setLogin(boolean isLogin) {
        login = isLogin;
        UserConfig.setLogin(isLogin);
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String newToken) {
        token = newToken;
        // Both null and the empty string clear the saved token instead of saving it.
        if (TextUtils.isEmpty(newToken)) {
            UserConfig.clearToken();
        } else {
            UserConfig.saveToken(newToken);
        }
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
        if (info == null) {
            UserConfig.clearUserInfo();
        } else {
            UserConfig.saveUserInfo(info);
        }
    }

    public static String getUid() {
        return userInfo == null ? null : userInfo.uid;
    }

    public static String getAccount() {
        return userInfo == null ? null : userInfo.account;
    }

    public static String getUsername() {
        return userInfo == null ? null : userInfo.username;
    }

    /**
     * 账号即手机号
     */
    public static String getPhone() {
        return getAccount();
    }

    /**
     * 中间四位隐藏，如 138****5678
     */
    public static String getPhoneDisplay() {
        String phone = getPhone();
        // Null, or anything under 11 characters, comes back unmasked. Longer values keep the first
        // 3 and the last 4 characters, so a 12-character account loses 5 middle characters to 4
        // stars.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static PaperAuthorInfo getPaperAuthorInfo() {
        return UserConfig.getPaperAuthorInfo();
    }

    public static void setPaperAuthorInfo(PaperAuthorInfo info) {
        // Stored under the current account, which is null when no UserInfo is set.
        UserConfig.savePaperAuthorInfo(getAccount(), info);
    }

    /**
     * 裁剪后的头像保存在这里，上传时再从这里读取
     */
    public static File getLocalHeadImageFile(Context context) {
        // The same path on every call, so the code that writes the cropped image and the code that
        // uploads it meet at one file.
        return new File(context.getCacheDir(), "head.jpg");
    }

    public static void loadUserAvatar(Context context, ImageView imageView, String path) {
        GlideApp.loadUserAvantar(context, imageView, path);
    }
}
