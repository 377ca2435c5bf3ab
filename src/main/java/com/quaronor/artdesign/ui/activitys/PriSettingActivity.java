/*
 * Shows the signed-in account's phone number and whether QQ and WeChat are bound, and lets the
 * user bind or unbind them, sign off the account, change the password or phone, and reveal and
 * copy the push registration ID. Binding asks UMShareAPI for the platform's user info, then passes
 * the unionid or openid to UserLogic. The server result comes back as a message handled on the
 * main thread, which updates the shared UserInfo in UserContext and the checkbox image. Unbinding
 * sends the request first and deletes the local OAuth only after success. onActivityResult must
 * forward to UMShareAPI so the auth callbacks fire at all.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.model.response.UserInfo;
import com.quaronor.artdesign.http.msg.QQBindMsg;
import com.quaronor.artdesign.http.msg.QQUnBindMsg;
import com.quaronor.artdesign.http.msg.SignOffMsg;
import com.quaronor.artdesign.http.msg.WechatBindMsg;
import com.quaronor.artdesign.http.msg.WechatUnBindMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.dialogfragment.SignOffDialogFragment;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 隐私设置界面
 */
@ContentView(R.layout.activity_pri_setting)
public class PriSettingActivity extends BaseActivity {

    private static final String UM_TAG = "隐私设置";

    @ViewInject(R.id.btnQQ)
    AppCompatImageView btnQQ;

    @ViewInject(R.id.btnWechat)
    AppCompatImageView btnWechat;

    @ViewInject(R.id.tvPhone)
    AppCompatTextView tvPhone;

    @ViewInject(R.id.deviceToken)
    AppCompatTextView deviceToken;

    @ViewInject(R.id.llDeviceContent)
    LinearLayout llDeviceContent;

    /**
     * Number of taps on the header row. From the 4th tap a toast shows 7 minus the count (4 taps
     * gives "3"). At the 7th tap the device panel appears. Nothing in this class resets it.
     */
    private int showDeviceTokenCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Filled once at creation; the panel holding it only becomes visible through the
        // header-tap sequence.
        deviceToken.setText(PushAgent.getInstance(PriSettingActivity.this).getRegistrationId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes made on the phone or password screens show up on
        // return. It may also close this screen.
        updateView();
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    private void updateView() {
        // This screen reads UserInfo directly, so when the user is not logged in it closes instead
        // of rendering.
        if (UserContext.isLogin()) {
            tvPhone.setText(UserContext.getPhoneDisplay());
            UserInfo userInfo = UserContext.getUserInfo();
            updateQQBindView(userInfo.isBindQQ());
            updateWechatBindView(userInfo.isBindWechat());
        } else {
            finish();
        }
    }

    private void updateWechatBindView(boolean isBindWechat) {
        if (isBindWechat) {
            btnWechat.setImageResource(R.mipmap.img_cb_check);
        } else {
            btnWechat.setImageResource(R.mipmap.img_cb_uncheck);
        }
    }

    private void updateQQBindView(boolean isBindQQ) {
        if (isBindQQ) {
            btnQQ.setImageResource(R.mipmap.img_cb_check);
        } else {
            btnQQ.setImageResource(R.mipmap.img_cb_uncheck);
        }
    }

    @Event({R.id.btnBack, R.id.btnSignOff, R.id.rlPhone, R.id.rlChangePasswd, R.id.btnWechat, R.id.btnQQ, R.id.llDeviceContent, R.id.llHead})
    private void onClick(View v) {
        // Drops rapid repeated taps so a bind, unbind or navigation is not fired twice.
        if (UIUtils.isFastClick()) {
            return;
        }
        // Read before the switch so the bind cases can decide between bind and unbind from the
        // cached state that the message handlers keep current.
        UserInfo userInfo = UserContext.getUserInfo();
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.rlChangePasswd:
                // Navigation happens only when checkLogin returns true; otherwise the click does
                // nothing more here.
                if (!UserContextBusiness.checkLogin(PriSettingActivity.this)) {
                    break;
                }
                UIRouter.modifyPasswdByOldPasswd(this);
                break;
            case R.id.rlPhone:
                if (!UserContextBusiness.checkLogin(PriSettingActivity.this)) {
                    break;
                }
                UIRouter.modifyBindPhone(this);
                break;
            case R.id.btnSignOff:
                // Only opens the dialog; no sign-off request is sent from this click.
                SignOffDialogFragment signOffDialogFragment = new SignOffDialogFragment();
                signOffDialogFragment.show(getSupportFragmentManager(), "signOff");
                break;
            case R.id.btnWechat:
                // The cached flag picks the action, so a stale UserInfo would send the opposite
                // request.
                if (userInfo.isBindWechat()) {
                    //解绑
                    unBindWechat();
                } else {
                    //绑定
                    bindWechat();
                }
                break;
            case R.id.btnQQ:
                if (userInfo.isBindQQ()) {
                    //解绑
                    unbindQQ();
                } else {
                    //绑定
                    bindQQ();
                }
                break;
            case R.id.llHead:
                showDeviceTokenCount++;
                if (showDeviceTokenCount > 3) {
                    // The number in the toast is the taps still needed: 7 - showDeviceTokenCount.
                    showToast(String.format("点击%1$s后显示deviceToken.", 7 - showDeviceTokenCount));
                }
                if (showDeviceTokenCount > 6) {
                    llDeviceContent.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llDeviceContent:
                // The registration ID is read again from PushAgent rather than from the text view,
                // and copied as plain text.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String deviceToken = PushAgent.getInstance(this).getRegistrationId();
                ClipData clip = ClipData.newPlainText("友盟deviceToken", deviceToken);
                cmb.setPrimaryClip(clip);
                showToast("友盟deviceToken已复制到剪贴板。");
                break;
        }
    }

    /**
     * Sends the sign-off request only for a non-empty uid. The wait dialog shown here is hidden in
     * the SignOffMsg handler.
     */
    public void signOff() {
        String uid = UserContext.getUid();
        if (!TextUtils.isEmpty(uid)) {
            showWaiteDialog();
            UserLogic.signOff(uid);
        } else {
            showToast("uid无效(uid is empty.)");
        }
    }

    /**
     * Handles the sign-off result on the main thread. It always hides the wait dialog and shows
     * the server message, or a generic retry text when that message is empty. On success it logs
     * out and returns to MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneMsg(SignOffMsg msg) {
        hiddentWaiteDialog();
        String errMsg = msg.msg;
        showToast(TextUtils.isEmpty(errMsg) ? "未知错误，请稍候重试" : errMsg);
        if (msg.isSucess()) {
            //自动调用退出登录
            UserLogic.logout(UserContext.getUid());

            //跳转到首页
            Intent intent = new Intent(this, MainActivity.class);
            // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
            // activities above it, including this one, are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Starts the WeChat authorization. Only onComplete sends a bind request. A cancel shows a
     * toast, and an error does nothing.
     */
    private void bindWechat() {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                LogUtil.i("获取微信授权信息成功");
                // Map.get returns null if the key is absent, and that null is passed to bindWechat
                // as is.
                String unionId = map.get("unionid");
                UserLogic.bindWechat(unionId);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                showToast("用户取消绑定");
            }
        });
    }

    /**
     * On success the cached UserInfo and the icon are both updated, so the next tap on the WeChat
     * row sends an unbind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatBindMsg(WechatBindMsg msg) {
        if (msg.isSucess()) {
            showToast("微信绑定成功");
            UserContext.getUserInfo().bindWechat();
            updateWechatBindView(true);
        } else {
            showToast(msg.msg);
        }
    }

    /**
     * Only the server request; the local authorization is removed in onWechatUnBindMsg after the
     * server confirms.
     */
    private void unBindWechat() {
        UserLogic.unBindWechat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatUnBindMsg(WechatUnBindMsg msg) {
        if (msg.isSucess()) {
            showToast("微信解绑成功");
            UserContext.getUserInfo().unBindWechat();
            updateWechatBindView(false);
            // After the server unbinds, the WeChat authorization kept by UMShareAPI is deleted
            // too; its outcome is only logged.
            UMShareAPI umShareAPI = UMShareAPI.get(this);
            umShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    LogUtil.d("微信解绑成功");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        } else {
            showToast(msg.msg);
        }
    }

    /**
     * Same flow as bindWechat, but the key sent to the server is the QQ "openid" value.
     */
    private void bindQQ() {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                LogUtil.i("获取QQ授权信息成功");
                String openId = map.get("openid");
                UserLogic.bindQQ(openId);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                showToast("用户取消绑定");
            }
        });
    }

    /**
     * Mirrors onWechatBindMsg for QQ.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQBindMsg(QQBindMsg msg) {
        if (msg.isSucess()) {
            showToast("QQ绑定成功");
            UserContext.getUserInfo().bindQQ();
            updateQQBindView(true);
        } else {
            showToast(msg.msg);
        }
    }

    private void unbindQQ() {
        UserLogic.unBindQQ();
    }

    /**
     * Mirrors onWechatUnBindMsg: it updates the cache and icon, then deletes the stored QQ
     * authorization.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQUnBindMsg(QQUnBindMsg msg) {
        if (msg.isSucess()) {
            showToast("QQ解绑成功");
            UserContext.getUserInfo().unBindQQ();
            updateQQBindView(false);
            UMShareAPI umShareAPI = UMShareAPI.get(this);
            umShareAPI.deleteOauth(this, SHARE_MEDIA.QQ, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    LogUtil.d("QQ解绑成功");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        } else {
            showToast(msg.msg);
        }
    }

    /**
     * UMShareAPI gets its auth results through this callback; without forwarding, the
     * UMAuthListener methods above would not be called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
