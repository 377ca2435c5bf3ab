/*
 * Login screen for phone number plus SMS code: it asks the server for a code, logs in with phone
 * and code, and offers switches to password login, WeChat and QQ. One xUtils @Event method handles
 * the taps behind a fast-click guard. Requesting a code, logging in, WeChat and QQ all require the
 * protocol checkbox, while switching to password login does not. The result of a code request
 * arrives later as a CodeMsg, which onCodeMsg shows on the main thread.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.KeyboardUtils;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.IndexLogic;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.msg.CodeMsg;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_login_by_phoneverifycode)
public class LoginByPhoneVerifyCode extends BaseLoginFragment {

    @ViewInject(R.id.etPhone)
    AppCompatEditText etPhone;
    @ViewInject(R.id.etVerifyCode)
    AppCompatEditText etVerifyCode;
    @ViewInject(R.id.userProtocol)
    AppCompatTextView userProtocol;
    @ViewInject(R.id.btnLoginByAccountPasswd)
    AppCompatTextView btnLoginByAccountPasswd;

    @ViewInject(R.id.cbAgreeProtocol)
    AppCompatCheckBox cbAgreeProtocol;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        userProtocol.setText(getUserProtocolText());
        //将link与绑定的TextView进行链接
        userProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // A fully transparent highlight, so tapping a protocol link leaves no coloured background.
        userProtocol.setHighlightColor(0x00000000);
        // The u tag underlines the switch text so it looks like a link.
        btnLoginByAccountPasswd.setText(Html.fromHtml("<u>帐户密码登录</u>"));
        return view;
    }

    @Event({R.id.btnLoginByPhoneVerifyCode,R.id.btnCode,R.id.btnLoginByAccountPasswd,R.id.btnWechat,R.id.btnQQ})
    private void onClick(View v){
        // Ignores a tap that follows the previous one too quickly, so the code is not requested
        // twice.
        if (UIUtils.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.btnLoginByAccountPasswd:
                getLoginActivity().loginByAccountPasswd();
                break;
            case R.id.btnLoginByPhoneVerifyCode://验证码登录
                loginByPhoneCode();
                break;
            case R.id.btnCode://获取验证码
                getCode();
                break;
            case R.id.btnWechat:
                if(isAgreeProtocol()){
                    getLoginActivity().loginByWechat();
                }
                break;
            case R.id.btnQQ:
                if(isAgreeProtocol()){
                    getLoginActivity().loginByQQ();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Shows the prompt itself when the box is unticked, so callers only branch on the result.
     */
    private boolean isAgreeProtocol(){
        if(cbAgreeProtocol.isChecked()){
            return true;
        }else{
            showToast("请先阅读并同意协议");
            return false;
        }
    }

    /**
     * The same tag must go to onPageStart and onPageEnd for analytics to pair them.
     */
    private static final String UM_TAG = "帐户验证码登录";
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UM_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
    }

    /**
     * 验证码登录
     */
    private void loginByPhoneCode() {
        // Phone and code are checked only for emptiness here, with no format check. The keyboard
        // is hidden even when the protocol box stops the login.
        String phone = etPhone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            showToast("请输入手机号码");
            return;
        }
        String code = etVerifyCode.getText().toString();
        if(TextUtils.isEmpty(code)){
            showToast("请输入验证码");
            return;
        }
        if(isAgreeProtocol()){
            UserLogic.loginByCode(phone, code);
        }
        KeyboardUtils.hideSoftInput(etVerifyCode);
    }

    /**
     * 获取登录验证码
     */
    private void getCode() {
        String phone = etPhone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            showToast("请输入手机号码");
            return;
        }
        // String.matches checks the whole input: a 1 followed by exactly ten digits. So
        // "10000000000" (11 characters) passes, while a 10-digit number or one with a leading + is
        // refused.
        if(!phone.matches("1[\\d]{10}")){
            showToast("请输入有效手机号码");
            return;
        }
        // The code is requested without a callback; the outcome comes back through onCodeMsg.
        if(isAgreeProtocol()){
            IndexLogic.getLoginCode(phone);
        }
        KeyboardUtils.hideSoftInput(etVerifyCode);
    }

    /**
     * 验证码发送结果，来自eventbus的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeMsg(CodeMsg codeMsg){
        // On success the message names the phone when one is present, and appends the code when
        // the message carries one; for example, a phone with an empty code gives only the first
        // sentence. On failure the server's msg is shown as is.
        if(codeMsg.isSucess()){
            StringBuffer stringBuffer = new StringBuffer();
            if(!TextUtils.isEmpty(codeMsg.phone)){
                stringBuffer.append("验证码已发送至"+codeMsg.phone+",请注意查收。");
            }else {
                stringBuffer.append("验证码已发送，请注意查收。");
            }
            if(!TextUtils.isEmpty(codeMsg.code)){
                stringBuffer.append("请使用验证码："+codeMsg.code +" 。");
            }
            showToast(stringBuffer);
        }else{
            showToast(codeMsg.msg);
        }
    }
}
