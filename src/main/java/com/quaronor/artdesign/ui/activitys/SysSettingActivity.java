package com.quaronor.artdesign.ui.activitys;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.data.AdData;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.msg.LogoutMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 系统设置
 */
@ContentView(R.layout.activity_sys_setting)
public class SysSettingActivity extends BaseActivity {

    private static final String UM_TAG = "系统设置";

    @ViewInject(R.id.rlPrivateSetting)
    RelativeLayout rlPrivateSetting;

    @ViewInject(R.id.tvVersion)
    AppCompatTextView tvVersion;

    @ViewInject(R.id.copyright)
    AppCompatTextView copyright;

    @ViewInject(R.id.rlLogout)
    RelativeLayout rlLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            tvVersion.setText(String.format("当前版本:%1$s", packageInfo.versionName));
            Calendar now = Calendar.getInstance();
            int currYear = now.get(Calendar.YEAR);
            copyright.setText(String.format("版权所有© 1997-%1$s 示例传媒公司", currYear +""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(UM_TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(UM_TAG);
        // Re-checked on each resume so the rows match the state after returning from other
        // screens.
        updateViewByLoginState(isLogin());
    }

    private void updateViewByLoginState(boolean login) {
        if (login) {
            rlLogout.setVisibility(View.VISIBLE);
            rlPrivateSetting.setVisibility(View.VISIBLE);
        } else {
            rlLogout.setVisibility(View.GONE);
            rlPrivateSetting.setVisibility(View.GONE);
        }
    }

    @Event({R.id.btnBack, R.id.rlLogout, R.id.rlPrivateSetting, R.id.privateProtocol, R.id.userProtocol, R.id.rlClearCache})
    private void onClick(View v) {
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.rlLogout:
                logout();
                break;
            case R.id.rlPrivateSetting:
                UIRouter.viewPriSetting(v.getContext());
                break;
            case R.id.privateProtocol:
                UIRouter.viewPrivateProtocol(v.getContext());
                break;
            case R.id.userProtocol:
                UIRouter.viewUserProtocol(v.getContext());
                break;
            case R.id.rlClearCache:
                // 图片缓存（含预加载的广告图）；磁盘缓存只能在后台线程清除
                Glide.get(this).clearMemory();
                // Also drops the latest ad that AdData holds.
                AdData.INSTANCE.setLatestAd(null);
                // The disk cache is cleared on a new thread; the toast runs there after
                // clearDiskCache returns.
                new Thread(() -> {
                    Glide.get(getApplicationContext()).clearDiskCache();
                    showToast("缓存清除成功！");
                }).start();
                break;
        }
    }

    /**
     * With a non-empty uid the logout request is sent and the rows are refreshed right away. An
     * empty uid only shows the success toast, with no request.
     */
    private void logout() {
        String uid = UserContext.getUid();
        if (!TextUtils.isEmpty(uid)) {
            UserLogic.logout(uid);
            updateViewByLoginState(isLogin());
        } else {
            showToast("退出登录成功");
        }
    }

    /**
     * On success the rows are refreshed again from isLogin(); on failure the server's message is
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutMsg(LogoutMsg msg) {
        if (msg.isSucess()) {
            showToast("退出登录成功");
            updateViewByLoginState(isLogin());
        } else {
            showToast(msg.msg);
        }
    }
}
