// Stand-in for the UpdateAppUtils library, which no registry serves: when the server's version
// code is newer than the installed one, a dialog shows the version and its text, and its update
// button hands the apk link to the platform's DownloadManager.
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UpdateAppUtils {
    private final Activity activity;
    private int serverVersionCode;
    private String serverVersionName;
    private boolean isForce;
    private boolean showNotification;
    private String updateInfo;
    private String apkPath;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils serverVersionCode(int code) {
        serverVersionCode = code;
        return this;
    }

    public UpdateAppUtils serverVersionName(String name) {
        serverVersionName = name;
        return this;
    }

    public UpdateAppUtils isForce(boolean force) {
        isForce = force;
        return this;
    }

    public UpdateAppUtils showNotification(boolean show) {
        showNotification = show;
        return this;
    }

    public UpdateAppUtils updateInfo(String info) {
        updateInfo = info;
        return this;
    }

    public UpdateAppUtils apkPath(String path) {
        apkPath = path;
        return this;
    }

    public void update() {
        try {
            int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            if (serverVersionCode <= installed) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + serverVersionName)
                .setMessage(updateInfo)
                .setCancelable(!isForce)
                .setPositiveButton("更新", (dialog, which) -> download());
        if (!isForce) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /**
     * The apk is only queued with DownloadManager, and nothing here opens the installer when the
     * download ends, unlike the library, which installs the downloaded apk.
     */
    private void download() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkPath));
        request.setNotificationVisibility(showNotification
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setMimeType("application/vnd.android.package-archive");
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
