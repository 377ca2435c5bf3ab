/*
 * Login screen for phone number and password, with links to the verify-code screen and to password
 * reset, plus WeChat and QQ login. Views are injected by xUtils in onCreateView, and one @Event
 * method handles taps from five buttons behind a fast-click guard. Password login, WeChat and QQ
 * go ahead only when the protocol checkbox is ticked; switching to verify-code login and opening
 * password reset do not check it. onResume and onPause report the page's start and end to
 * analytics under one tag.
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
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_login_by_accountpasswd)
public class LoginByAccountpasswd extends BaseLoginFragment {


    @ViewInject(R.id.etPhone)
    AppCompatEditText etPhone;
    @ViewInject(R.id.etPasswd)
    AppCompatEditText etPasswd;
    @ViewInject(R.id.userProtocol)
    AppCompatTextView userProtocol;
    @ViewInject(R.id.btnLoginByPhoneVerifyCode)
    AppCompatTextView btnLoginByPhoneVerifyCode;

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
        // The u tag underlines the text so it looks like a link.
        btnLoginByPhoneVerifyCode.setText(Html.fromHtml("<u>手机验证码登录</u>"));
        return view;
    }
    @Event({R.id.btnLoginByAccountPasswd,R.id.btnForgetPasswd,R.id.btnLoginByPhoneVerifyCode,R.id.btnWechat,R.id.btnQQ})
    private void onClick(View v){
        // Drops a tap that comes too soon after the previous one, which stops double submits.
        if (UIUtils.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.btnLoginByAccountPasswd://帐户密码登录
                checkLogin();
                break;
            case R.id.btnForgetPasswd://忘记密码
                UIRouter.forgetPasswd(v.getContext());
                break;
            case R.id.btnLoginByPhoneVerifyCode:
                getLoginActivity().loginByPhoneVerifyCode();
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
     * Shows the prompt itself when the box is unticked, so callers only need to branch on the
     * result.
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
    private static final String UM_TAG = "帐户密码登录";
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
     * The checks run in order: empty phone, empty password, then the protocol, and the first empty
     * field returns early with its own prompt. Only emptiness is checked, with no phone format
     * check. The keyboard is hidden even when the protocol box stops the login.
     */
    private void checkLogin() {
        String phone = etPhone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            showToast("请输入手机号码");
            return;
        }
        String passwd = etPasswd.getText().toString();
        if(TextUtils.isEmpty(passwd)){
            showToast("请输入密码");
            return;
        }
        if(isAgreeProtocol()){
            // No callback is passed, so this fragment receives no result from the call.
            UserLogic.login(phone, passwd);
        }
        KeyboardUtils.hideSoftInput(etPasswd);
    }


}
