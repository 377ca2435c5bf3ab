/*
 * Collects a phone number and SMS verification code so that a WeChat or QQ sign-in can be tied to
 * that phone. The static starters pack the bind type and a string map into the launching Intent,
 * and onCreate unpacks them. The Get Code button validates the number and asks IndexLogic for a
 * code; the reply comes back as a CodeMsg. The Next button validates phone and code, then calls
 * the matching UserLogic bind method with the stored map; the outcome arrives as a BindPhoneMsg,
 * whose handler toasts and, on success, leaves for the user center.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.IndexLogic;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.msg.BindPhoneMsg;
import com.quaronor.artdesign.http.msg.CodeMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bindphone)
public class BindPhoneActivity extends BaseActivity {
    /**
     * Page name given to MobclickAgent; the same value must be passed to onPageStart in onResume
     * and onPageEnd in onPause so the two calls pair up.
     */
    private static final String UM_TAG = "绑定手机号码";

    /**
     * Values carried in the KEY_BIND_TYPE extra; bindPhone switches on them to choose the WeChat
     * or QQ bind request.
     */
    private static final int BIND_PHONE_TYPE_WECHAT = 0;
    private static final int BIND_PHONE_TYPE_QQ = 1;

    /**
     * Extra keys shared by the two static starters and onCreate, so the writer and reader must use
     * the same strings.
     */
    private static final String KEY_BIND_TYPE = "bindType";
    private static final String KEY_BIND_DATA = "bindData";
    @ViewInject(R.id.etNewPhone)
    AppCompatEditText    etNewPhone;
    @ViewInject(R.id.etVerifyCode)
    AppCompatEditText etVerifyCode;
    int bindType = BIND_PHONE_TYPE_WECHAT;
    /**
     * Map from the social sign-in, sent unchanged with the phone and code; it stays null when the
     * Intent carries no KEY_BIND_DATA extra.
     */
    Map<String, String> bindData = null;

    /**
     * The map travels as a Gson JSON string rather than a Map extra, and onCreate parses it back
     * with a TypeToken for Map<String, String>.
     */
    public static void bindWechatPhone(@NonNull Context context, Map<String, String> bindData) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(KEY_BIND_TYPE, BIND_PHONE_TYPE_WECHAT);
        intent.putExtra(KEY_BIND_DATA, new Gson().toJson(bindData));
        context.startActivity(intent);
    }

    public static void bindQQPhone(@NonNull Context context, Map<String, String> bindData) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(KEY_BIND_TYPE, BIND_PHONE_TYPE_QQ);
        intent.putExtra(KEY_BIND_DATA, new Gson().toJson(bindData));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing type extra falls back to WeChat, the same as the field's initial value.
            bindType = intent.getIntExtra(KEY_BIND_TYPE, BIND_PHONE_TYPE_WECHAT);
            String dataJson = intent.getStringExtra(KEY_BIND_DATA);
            // Gson returns null for a null JSON string, so an absent data extra leaves bindData
            // null.
            bindData = new Gson().fromJson(dataJson, new TypeToken<Map<String, String>>() {
            }.getType());
        }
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
        // A second tap that UIUtils.isFastClick() flags is dropped, so a quick double tap cannot
        // send two code or bind requests.
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnBack: {
                finish();
                break;
            }
            case R.id.btnNext: {
                bindPhone();
                break;
            }
            case R.id.btnCode: {
                getCode();
                break;
            }

            default:
                break;

        }
    }

    private void getCode() {
        String phone = etNewPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        // matches() tests the whole string: "1" and then exactly ten digits. For example,
        // "13800138000" passes, while a ten-digit "1380013800" or "13800138000 " with a trailing
        // space fails.
        if (!phone.matches("1[\\d]{10}")) {
            showToast("请输入有效手机号码");
            return;
        }
        // No result is returned here; success or failure is delivered later to onCodeMsg.
        IndexLogic.getBindPhoneCode(phone);
    }

    //处理验证码发送结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeMsg(CodeMsg msg) {
        //判断是否成功
        if (msg.isSucess()) {
            //成功就提示
            StringBuffer buffer = new StringBuffer();
            // The message is built in parts: the phone, when the reply includes it, and then the
            // code itself, when the server returns one.
            if (!TextUtils.isEmpty(msg.phone)) {
                buffer.append("验证码已发送至" + msg.phone + ",请注意查收。");
            } else {
                buffer.append("验证码已发送，请注意查收。");
            }
            if (!TextUtils.isEmpty(msg.code)) {
                buffer.append("请使用验证码：" + msg.code + " 。");
            }
            showToast(buffer);
        } else {
            showToast(msg.msg);
        }
    }

    /**
     * An unknown bindType matches neither case, so nothing is sent and no toast is shown.
     */
    private void bindPhone() {
        switch (bindType) {
            case BIND_PHONE_TYPE_WECHAT:
                wechatBindPhone();
                break;
            case BIND_PHONE_TYPE_QQ:
                qqBindPhone();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, with one toast each: empty phone,
     * malformed phone, empty code. It returns true only when all three pass.
     */
    private boolean baseCheck() {
        String phone = etNewPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
        } else if (!phone.matches("1[\\d]{10}")) {
            showToast("请输入有效的手机号码");
        } else if (TextUtils.isEmpty(etVerifyCode.getText().toString())) {
            showToast("请输入验证码");
        } else {
            return true;
        }
        return false;
    }

    /**
     * The field text is read again here after baseCheck succeeds, so the values sent are the ones
     * that were just validated.
     */
    private void qqBindPhone() {
        if (baseCheck()) {
            UserLogic.qqphonebind(etNewPhone.getText().toString(), etVerifyCode.getText().toString(), bindData);
        }
    }

    private void wechatBindPhone() {
        if (baseCheck()) {
            UserLogic.wechatphonebind(etNewPhone.getText().toString(), etVerifyCode.getText().toString(), bindData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneMsg(BindPhoneMsg msg) {
        //判断是否成功
        if (msg.isSucess()) {
            //成功就提示
            showToast("绑定手机号码成功");
            // The activity finishes before the user center is opened, so Back from there does not
            // return to this form.
            finish();
            UIRouter.viewUserCenter(this);

        } else {
            showToast(msg.msg);
        }
    }

}
