/*
 * Shows the update prompt for a build reported by the Pgyer SDK and starts the APK download when
 * the user accepts. newInstance passes in the bean, and both the dialog builder and the click
 * handler read it.
 */
package com.ixnovel.pgyer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.javabean.AppBean;

public class UpdateTipsFragment extends DialogFragment implements DialogInterface.OnClickListener {
    protected AppBean appBean = null;

    public static UpdateTipsFragment newInstance(AppBean bean) {
        UpdateTipsFragment fragment = new UpdateTipsFragment();
        fragment.appBean = bean;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The bean lives only in a field, not in the fragment arguments. A fragment that the
        // system recreates therefore has none and gets an empty cancelable dialog instead.
        if (appBean != null) {
            return new AlertDialog.Builder(getContext())
                .setTitle("发现新版本是否下载")
                .setMessage("更新内容：\n" + appBean.getReleaseNote())
                .setPositiveButton("更新", this)
                .setNegativeButton("取消", this)
                .create();
        }

        return new AlertDialog.Builder(getContext())
            .setCancelable(true)
            .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Both buttons route here. Only the positive one starts the download, and every click
        // closes the dialog.
        if ( which == DialogInterface.BUTTON_POSITIVE ) {
            Toast.makeText(getContext(), "正在后台下载更新", Toast.LENGTH_SHORT).show();

            String url = appBean.getDownloadURL();
            PgyUpdateManager.downLoadApk(url);
        }

        dialog.cancel();
    }
}
