/*
 * Login screen with two in-app login forms and WeChat and QQ login through the Umeng share SDK.
 * The forms are tagged fragments in R.id.container, and switching hides one and adds or shows the
 * other. Third-party login requests the platform profile, reshapes it where needed and passes it
 * to UserLogic. The outcome comes back as an EventBus LoginMsg handled on the main thread: success
 * fetches user info and closes the screen, and a new WeChat or QQ user is sent to phone binding.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.msg.LoginMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.fragments.LoginByAccountpasswd;
import com.quaronor.artdesign.ui.fragments.LoginByPhoneVerifyCode;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * The tags let the switch methods find forms that already exist, including ones the fragment
     * manager restored after recreation.
     */
    private final String TAG_LOGINBY_PASSWD = "loginbypasswd";
    private final String TAG_LOGINBY_CODE = "loginbycode";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Only on first creation; after recreation the fragment manager restores the forms with
        // their hidden state, and adding again would stack a second copy.
        if (null == savedInstanceState) {
            loginByAccountPasswd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the SDK can finish authorisation flows that
        // return through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 使用手机号和密码登录
     */
    public void loginByAccountPasswd() {
        // The other form is hidden and this one is added or shown in the same transaction, so the
        // switch is applied in one commit. Forms are kept rather than replaced, so what was typed
        // survives switching back and forth.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragmentCode = getSupportFragmentManager().findFragmentByTag(TAG_LOGINBY_CODE);
        if (null != fragmentCode) {
            fragmentTransaction.hide(fragmentCode);
        }
        Fragment fragmentAccount = getSupportFragmentManager().findFragmentByTag(TAG_LOGINBY_PASSWD);
        if (null == fragmentAccount) {
            fragmentTransaction.add(R.id.container, new LoginByAccountpasswd(), TAG_LOGINBY_PASSWD);
        } else if (fragmentAccount.isHidden()) {
            fragmentTransaction.show(fragmentAccount);
        }
        fragmentTransaction.commit();
    }

    /**
     * 手机号和验证码登录
     */
    public void loginByPhoneVerifyCode() {
        // Mirror of loginByAccountPasswd with the roles of the two tags swapped.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragmentAccount = getSupportFragmentManager().findFragmentByTag(TAG_LOGINBY_PASSWD);
        if (null != fragmentAccount) {
            fragmentTransaction.hide(fragmentAccount);
        }
        Fragment fragmentCode = getSupportFragmentManager().findFragmentByTag(TAG_LOGINBY_CODE);
        if (null == fragmentCode) {
            fragmentTransaction.add(R.id.container, new LoginByPhoneVerifyCode(), TAG_LOGINBY_CODE);
        } else if (fragmentCode.isHidden()) {
            fragmentTransaction.show(fragmentCode);
        }
        fragmentTransaction.commit();
    }

    /**
     * 微信登录
     */
    public void loginByWechat() {
        // Asks the SDK for authorisation plus the user's WeChat profile; the result arrives in
        // authListner.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListner);
    }

    /**
     * qq登录
     */
    public void loginByQQ() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListner);
    }

    /**
     * Shared by loginByWechat and loginByQQ; the platform argument in each callback tells them
     * apart.
     */
    private final UMAuthListener authListner = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtil.d("onstart:" + platform);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            LogUtil.i("授权登录成功:" + share_media);
            // For WeChat, only the fields the login request needs are copied into a new map under
            // the key names UserLogic receives.
            Map<String, String> data = new HashMap<>();
            if (share_media == SHARE_MEDIA.WEIXIN) {
                LogUtil.i("获取微信授权信息成功");
                data.put("unionid", map.get("unionid"));
                // Gender "男" becomes sex "1"; any other value, including a missing gender, becomes
                // "0".
                if ("男".equals(map.get("gender"))) {
                    data.put("sex", "1");
                } else {
                    data.put("sex", "0");
                }
                data.put("nicname", map.get("name"));
                data.put("headimg", map.get("iconurl"));
                UserLogic.loginByWechat(data);
            } else if (share_media == SHARE_MEDIA.QQ) {
                LogUtil.i("获取QQ授权信息成功");
                // The QQ profile map is passed on unchanged.
                UserLogic.loginByQQ(map);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showToast("获取用户信息失败，请尝试重新获取");
            LogUtil.d("onError:" + platform, t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtil.d("onCancel:" + platform);
            // QZONE cancels are reported the same as QQ; a cancel from any other platform is only
            // logged.
            if (SHARE_MEDIA.WEIXIN == platform) {
                showToast("微信登录取消");
            } else if ((SHARE_MEDIA.QQ == platform) || (SHARE_MEDIA.QZONE == platform)) {
                showToast("QQ登录取消");
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMsg(LoginMsg msg) {
        // On success the user info is fetched and the screen closes.
        if (msg.isSucess()) {
            showToast("登录成功");
            UserLogic.getUserInfo();
            finish();
        } else {
            // Status 10035 from a WeChat or QQ login opens the matching phone-binding screen with
            // the request data. For any other login type or status, the server's message is shown.
            if (msg.status == 10035) {
                if (msg.isWechatLogin()) {
                    showToast("微信新用户登录，请先绑定手机号码");
                    UIRouter.bindPhoneWechat(this, msg.dataMaps);
                } else if (msg.isQQLogin()) {
                    showToast("QQ新用户登录，请先绑定手机号码");
                    UIRouter.bindPhoneQQ(this, msg.dataMaps);
                } else {
                    showToast(msg.msg);
                }
            } else {
                showToast(msg.msg);
            }
        }
    }

}
