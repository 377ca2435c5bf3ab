/*
 * Collects a blogger-certification application made of a name, an ID number, an industry and front
 * and back ID-card photos, checks them in a fixed order and passes them to BloggerLogic.apply.
 * Callers open the screen through appliy with a BloggerStatus extra, and if that status marks a
 * rejected application its remark is shown above the form. Tapping either ID image opens an album
 * picker whose callback stores the chosen AlbumFile for that side and previews its thumbnail with
 * Glide. The submission result is handled in onBloggerApplyMsg, which closes the screen on success
 * or shows the returned message.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.BloggerLogic;
import com.quaronor.artdesign.http.model.response.BloggerStatus;
import com.quaronor.artdesign.http.msg.BloggerApplyMsg;
import com.quaronor.artdesign.utils.IdCardUtils;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_apply_certified_blogger)
public class ApplyCertifiedBloggerActivity extends BaseActivity {

    /**
     * Extra key written by appliy and read back in onCreate, so both sides must use this same
     * constant.
     */
    public static final String KEY_BLOGGER_STATUS = "bloggerStatus";
    private static final String UM_TAG = "申请认证博主";
    /**
     * Request ids handed to takePicture and matched in the picker callback's switch; the two
     * values must stay distinct or one side would overwrite the other.
     */
    final int REQUEST_ID_POSTIVE = 1;
    final int REQUEST_ID_NEGATIVE = 2;
    /**
     * View fields stay null until x.view().inject runs in onCreate.
     */
    @ViewInject(R.id.etName)
    AppCompatEditText etName;
    @ViewInject(R.id.etIDCode)
    AppCompatEditText etIDCode;
    @ViewInject(R.id.etIndustry)
    AppCompatEditText etIndustry;

    @ViewInject(R.id.ivIDPostive)
    AppCompatImageView ivIDPostive;
    @ViewInject(R.id.ivIDNegative)
    AppCompatImageView ivIDNegative;

    @ViewInject(R.id.tvUnpass)
    AppCompatTextView tvUnpass;//审核未通过时显示原因

    /**
     * Stays null when the activity is started without the extra, which is why onCreate checks it
     * before use.
     */
    BloggerStatus bloggerStatus = null;

    /**
     * 申请认证博主
     */
    public static void appliy(@NonNull Context context, @NonNull BloggerStatus bloggerStatus) {
        Intent intent = new Intent(context, ApplyCertifiedBloggerActivity.class);
        intent.putExtra(KEY_BLOGGER_STATUS, bloggerStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before tvUnpass is touched below, otherwise that field is still
        // null.
        x.view().inject(this);

        Intent intent = getIntent();
        bloggerStatus = intent.getParcelableExtra(KEY_BLOGGER_STATUS);

        // getParcelableExtra returns null when the extra is absent, so the rejection reason is
        // only shown for a present, rejected status.
        if (null != bloggerStatus && bloggerStatus.isBloggerApplyUnpass()) {
            tvUnpass.setVisibility(View.VISIBLE);
            tvUnpass.setText(String.format("审核失败。原因：%1$s", bloggerStatus.remark));
        }
    }

    @Event({R.id.btnBack, R.id.btnApply, R.id.ivIDPostive, R.id.ivIDNegative})
    private void onClick(View view) {
        // Ignores rapid repeat taps, so a double tap on btnApply does not call
        // applyCertifiedBlogger twice.
        if (UIUtils.isFastClick())
            return;

        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnApply:
                applyCertifiedBlogger();
                break;
            case R.id.ivIDPostive:
                takePicture(REQUEST_ID_POSTIVE);
                break;
            case R.id.ivIDNegative:
                takePicture(REQUEST_ID_NEGATIVE);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UM_TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /**
     * The checks run top to bottom and the first failure shows a toast and returns, so only one
     * message appears; with both name and ID empty, only the name field's hint is shown. An empty
     * field shows its own hint as the message.
     */
    private void applyCertifiedBlogger() {
        String userName = etName.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast(etName.getHint());
            return;
        } else if (!IdCardUtils.isChinessName(userName)) {
            showToast("请输入中文姓名");
            return;
        }

        String iDCode = etIDCode.getText().toString();
        if (TextUtils.isEmpty(iDCode)) {
            showToast(etIDCode.getHint());
            return;
        } else if (!IdCardUtils.isIdcard(iDCode)) {
            showToast("请输入有效身份证号码");
            return;
        }

        String industry = etIndustry.getText().toString();
        if (TextUtils.isEmpty(industry)) {
            showToast(etIndustry.getHint());
            return;
        }

        // Both photo fields are set only in the picker callback, so submission stops here until
        // each side has been picked at least once.
        if (null == idPostiveFile) {
            showToast("请选择身份证正面照片");
            return;
        }

        if (null == idNegativeFile) {
            showToast("请选择身份证背面照片");
            return;
        }

        BloggerLogic.apply(userName, iDCode, industry, idPostiveFile, idNegativeFile);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBloggerApplyMsg(BloggerApplyMsg msg) {
        // On failure the activity stays open with the entered data intact, so the user can correct
        // it and retry.
        if (msg.isSucess()) {
            showToast("申请博主认证成功,请耐心等待审核结果。");
            finish();
        } else {
            showToast(msg.msg);
        }
    }

    /**
     * Holds the full picked file for upload, while only its thumbnail path is used for the
     * preview; a new pick for the same side replaces it.
     */
    AlbumFile idPostiveFile;
    AlbumFile idNegativeFile;

    /**
     * requestId picks which side's file and preview are replaced; any other value changes neither.
     */
    private void takePicture(final int requestId) {
        // Styles the picker with the app's own primary colours.
        Widget widget = Widget.newDarkBuilder(this)

                .statusBarColor(getResources().getColor(R.color.colorPrimaryDark))
                .toolBarColor(getResources().getColor(R.color.colorPrimary))
                .navigationBarColor(getResources().getColor(R.color.colorPrimaryDark))
                .title("选择照片/拍照")
                .build();

        // Single choice with the camera enabled, and the callback reads only the first entry of
        // the result list.
        Album.image(this)
                .singleChoice()
                .widget(widget)
                .camera(true)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // A null or empty result changes nothing, so any earlier pick and its
                        // preview remain.
                        if (null != result && result.size() > 0) {
                            AlbumFile file = result.get(0);

                            if (null != file) {

                                switch (requestId) {
                                    case REQUEST_ID_POSTIVE:
                                        idPostiveFile = file;
                                        loadIdPostive(file.getThumbPath());
                                        break;
                                    case REQUEST_ID_NEGATIVE:
                                        idNegativeFile = file;
                                        loadIDNegative(file.getThumbPath());
                                        break;
                                }
                            }
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        // Cancelling only shows a toast; earlier picks are kept.
                        showToast("取消选择照片");
                    }
                })
                .start();
    }

    /**
     * Glide.with(this) ties the load to this activity's lifecycle, and the path given is the
     * thumbnail path from the picked file.
     */
    private void loadIdPostive(String path) {
        Glide.with(this)
                .load(path)
                .into(ivIDPostive);
    }

    private void loadIDNegative(String path) {
        Glide.with(this)
                .load(path)
                .into(ivIDNegative);
    }
}
