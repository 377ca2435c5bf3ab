/*
 * Asks the server whether a newer app version exists. It posts a fixed client version string, the
 * platform name and the device manufacturer, and forwards both success and error to the caller's
 * listener.
 */
package com.quaronor.artdesign.http.apilogic;

import android.os.Build;

import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.Version;
import com.quaronor.artdesign.http.url.VersionUrl;

import java.util.HashMap;

import org.xutils.common.util.LogUtil;

public enum VersionLogic {
    ;

    public static void checkVersion(final ObjectResultCallback<Version> listener) {
        LogUtil.i("开始获取版本信息");
        HashMap<String, Object> map = new HashMap<>();
        // The version sent is a literal, not read from the build, so it must be changed by hand
        // for the server's comparison to stay correct.
        map.put("v", "3.0.1");
        map.put("type", "android");
        map.put("brand", Build.MANUFACTURER);
        XUtils.Post(VersionUrl.checkVersion, map, new ObjectResultCallback<Version>(Version.class) {
            @Override
            public void onObjectSuccess(Result<Version> result) {
                LogUtil.i(String.format("获取版本信息%1$s", result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取版本信息失败", ex);
                // Unlike most calls in this package, errors go to the listener's onError, so the
                // caller must handle that path itself.
                listener.onError(ex, isOnCallback);
            }
        });
    }
}
