/*
 * Wraps the Pgyer SDK for crash reporting and update checks. init registers the crash manager, and
 * checkUpdate stores the calling activity weakly, picks an update listener by the constant flag
 * and registers an update manager that forces the prompt and keeps old APKs. When the SDK reports
 * a newer build, the offline listener looks the activity up again and, if it is still alive, shows
 * an UpdateTipsFragment with the build details. Download progress goes to the listener the caller
 * passes in.
 */
package com.ixnovel.pgyer;

import android.support.v4.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.ixnovel.pgyer.ui.UpdateTipsFragment;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.update.DownloadFileListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;

import java.lang.ref.WeakReference;

/**
 * An enum with no constants cannot be instantiated, so this type only holds static members.
 */
public enum PGYerUtil {
    ;
    private static final String TAG = "pgyer";
    private static final boolean onlineUpdate = false;

    public static void init() {
        PgyCrashManager.register();
    }

    /**
     * Held weakly so that a pending update check does not keep a finished activity in memory. Each
     * checkUpdate call replaces it.
     */
    private static WeakReference<FragmentActivity> activityRef = null;
    private static UpdateManagerListener offlineUpdateListener = new UpdateManagerListener() {
        @Override
        public void onNoUpdateAvailable() {
            LogUtils.d("there is no new version");
        }

        @Override
        public void onUpdateAvailable(AppBean appBean) {
            LogUtils.d(
                "there is a new version can update"
                + "new versionCode is " + appBean.getVersionCode()
            );

            // The activity may have been garbage-collected between the check and this callback,
            // and then no prompt is shown.
            FragmentActivity activity = activityRef.get();
            if (activity != null) {
                UpdateTipsFragment.newInstance(appBean)
                    .show(activity.getSupportFragmentManager(), "update");
            }
        }

        @Override
        public void checkUpdateFailed(Exception e) {
            LogUtils.e("check update failed ", e);
        }
    };

    private static UpdateManagerListener onlineUpdateListener = new UpdateManagerListener() {
        @Override
        public void onNoUpdateAvailable() {

        }

        @Override
        public void onUpdateAvailable(AppBean appBean) {

        }

        @Override
        public void checkUpdateFailed(Exception e) {

        }
    };

    public static void checkUpdate(FragmentActivity activity, DownloadFileListener listener) {
        activityRef = new WeakReference<>(activity);
        UpdateManagerListener updateManagerListener;
        if (onlineUpdate) {
            updateManagerListener = onlineUpdateListener;
        } else {
            updateManagerListener = offlineUpdateListener;
        }

        new PgyUpdateManager.Builder()
            .setForced(true)                //设置是否强制提示更新
            .setUserCanRetry(false)         //失败后是否提示重新下载
            .setDeleteHistroyApk(false)     // 检查更新前是否删除本地历史 Apk
            .setUpdateManagerListener(updateManagerListener)
            .setDownloadFileListener(listener)
            .register();
    }
}
