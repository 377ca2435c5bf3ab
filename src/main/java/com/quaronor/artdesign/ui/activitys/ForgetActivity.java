/*
 * Resets a forgotten password with an SMS code. The code button validates the phone number and
 * asks IndexLogic to send a code. The next button checks that phone, code and new password are
 * filled and sends them to UserLogic. Both replies come back as event bus messages handled on the
 * main thread, and both are only shown as toasts, so the screen stays open after a successful
 * change.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.IndexLogic;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.msg.CodeMsg;
import com.quaronor.artdesign.http.msg.EditPwdByCodeMsg;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 忘记密码
 */
@ContentView(R.layout.activity_forgetpasswd)
public class ForgetActivity extends BaseActivity {
    @ViewInject(R.id.btnBack)
    AppCompatImageView btnBack;
    @ViewInject(R.id.etPhone)
    AppCompatEditText etPhone;

    @ViewInject(R.id.etVerifyCode)
    AppCompatEditText etVerifyCode;

    @ViewInject(R.id.etPasswd)
    AppCompatEditText etPasswd;
    private final static String UM_TAG = "忘记密码";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    @Event({R.id.btnBack, R.id.btnNext, R.id.btnCode})
    private void onClick(View view) {
        // Taps that UIUtils.isFastClick reports as too quick are ignored for every button, back
        // included.
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnCode: {
                getCode();
            }
            break;
            case R.id.btnNext: {
                modifyPasswdByPhoneCode();
            }
            break;
        }
    }

    /**
     * Only emptiness is checked here; the phone number is not matched against the pattern getCode
     * uses. The values go to editPwdByCode in the order phone, password, code.
     */
    private void modifyPasswdByPhoneCode() {
        String phoneNumber = etPhone.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("请输入手机号码");
            return;
        }
        String verifyCode = etVerifyCode.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast("请输入验证码");
            return;
        }

        String passwd = etPasswd.getText().toString();
        if (TextUtils.isEmpty(passwd)) {
            showToast("请输入新密码");
            return;
        }
        UserLogic.editPwdByCode(phoneNumber, passwd, verifyCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPwdByCodeMsg(EditPwdByCodeMsg msg) {
        if (msg.isSucess()) {
            showToast("密码修改成功");
        } else {
            showToast(msg.msg);
        }
    }

    private void getCode() {
        String phoneNumber = etPhone.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("请输入手机号码");
            return;
        }
        // matches needs the whole string to fit, so only 11 characters, a 1 followed by ten
        // digits, pass; "1234", or a number with spaces or a leading plus sign, is rejected.
        if (!phoneNumber.matches("1[\\d]{10}")) {
            showToast("请输入有效手机号码");
            return;
        }
        IndexLogic.getFindPasswdCode(phoneNumber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeMsg(CodeMsg msg) {
        // The toast names the phone number from the reply when it has one. If the reply also
        // carries the code itself, the code is appended so it can be typed in.
        if (msg.isSucess()) {
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(msg.phone)) {
                stringBuffer.append("验证码已发送至" + msg.phone + ",请注意查收。");
            } else {
                stringBuffer.append("验证码已发送，请注意查收。");
            }

            if (!TextUtils.isEmpty(msg.code)) {
                stringBuffer.append("请使用验证码：" + msg.code + " 。");
            }
            showToast(stringBuffer);
        } else {
            showToast(msg.msg);
        }
    }
}
