/*
 * Screen for changing the bound phone number. It injects its layout views and reports page start
 * and end to MobclickAgent around resume and pause. Back and next taps go through a fast-click
 * guard. An EditPwdByPasswdMsg event, handled on the main thread, shows a toast and finishes on
 * success, or shows the message text otherwise.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.msg.EditPwdByPasswdMsg;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 修改绑定手机号
 */

@ContentView(R.layout.activity_modify_bindphone)
public class ModifyBindPhoneActivity extends BaseActivity {

    /**
     * Page name passed to both onPageStart and onPageEnd so the two calls pair up.
     */
    private final static String UM_TAG = "修改绑定手机号码";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    @Event({R.id.btnBack, R.id.btnNext, R.id.btnCommit})
    private void onClick(View view) {
        // Ignores taps that come too quickly after the previous one.
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnNext:
                modifyBindPhone();
                break;
        }
    }

    private void modifyBindPhone() {
    }

    /**
     * Delivered on the main thread, so showing a toast and calling finish can happen directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPwdByPasswdMsg(EditPwdByPasswdMsg msg) {
        if (msg.isSucess()) {
            showToast("绑定手机号码成功");
            finish();
        } else {
            showToast(msg.msg);
        }
    }
}
