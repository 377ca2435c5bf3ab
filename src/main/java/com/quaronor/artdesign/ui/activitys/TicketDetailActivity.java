/*
 * Shows one ticket's QR code image and lets the user save it to shared picture storage. The ticket
 * arrives as a Parcelable extra placed by viewTicketDetail, and without it the screen closes at
 * once. Saving asks Glide to download the image to a file, then copies those bytes into a PNG
 * named from the order and ticket numbers under Pictures/ArtAndDesign.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.TicketData;
import com.quaronor.artdesign.utils.GlideApp;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 票务二维码详情
 *
 */

@ContentView(R.layout.activity_ticket_detail)
public class TicketDetailActivity extends BaseActivity {

    /**
     * Extra key used both by viewTicketDetail to put the ticket and by onCreate to read it back.
     */
    public final static String KEY_TICKET_DATA = "tikectData";
    private static final String UM_TAG = "票务详情";

    /**
     * 打开票务二维码详情
     *
     * @param context 上下文
     * @param data    门票数据
     */
    public static void viewTicketDetail(@NonNull Context context, @NonNull TicketData data) {
        Intent intent = new Intent(context, TicketDetailActivity.class);
        intent.putExtra(KEY_TICKET_DATA, data);
        context.startActivity(intent);
    }


    @ViewInject(R.id.btnSave)
    AppCompatButton btnSave;

    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;

    TicketData data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before view injection; when the extra is missing, injection is skipped and the
        // activity finishes, so btnSave and ivImg stay null.
        data = getIntent().getParcelableExtra(KEY_TICKET_DATA);
        if (data != null) {
            // Injection also binds onClick, so the buttons only respond when ticket data was
            // present.
            x.view().inject(this);

            // 展示二维码
            GlideApp.loadImgCenterCrop(this, ivImg, data.qrcode);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page start comes before the session resume here, and onPause ends them in the reverse
        // order.
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    @Event({R.id.btnBack, R.id.btnSave})
    private void onClick(View view) {
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnSave:
                // 保存二维码
                saveQrCode();
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void saveQrCode() {
        // Saving goes ahead only when isExternalStorageEmulated returns true; otherwise a toast
        // asks for an SD card.
        if (Environment.isExternalStorageEmulated()) {
            final File picDirs = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "ArtAndDesign");
            // Creates the folder and any missing parent folders on the first save.
            if (!picDirs.exists()) {
                picDirs.mkdirs();
            }
            // downloadOnly hands back the file Glide downloaded for the QR code URL;
            // onResourceReady runs once that file is ready.
            Glide.with(this).load(data.qrcode).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    try {
                        // Example: orderId "A1" and ticketNo "7" give "A1_7.png". Saving the same
                        // ticket again overwrites that file, because FileOutputStream truncates an
                        // existing file.
                        String fileName = String.format("%1$s_%2$s.png", data.orderId, data.ticketNo);
                        File fileSaved = new File(picDirs, fileName);
                        FileOutputStream outputStream = new FileOutputStream(fileSaved);
                        FileInputStream inputStream = new FileInputStream(resource);

                        // Copies in 10 KB chunks; read returns -1 at end of file, and only len
                        // bytes are written, so a short last chunk is not padded.
                        byte[] buff = new byte[1024 * 10];
                        int len;
                        while ((len = inputStream.read(buff)) != -1) {
                            outputStream.write(buff, 0, len);
                        }
                        outputStream.close();
                        inputStream.close();

                        showToast(String.format("文件保存成功（路径：%1$s）。", fileSaved.getAbsolutePath()));
                    } catch (Exception e) {
                        showToast("文件保存失败");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showToast("请先插入SD卡");
        }
    }

}
