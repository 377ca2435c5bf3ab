/*
 * A form where the user completes paper author details (phone, verification code, email, address,
 * unit and job title) before going on to submit a paper. onCreate first fills the fields from the
 * cached author info and then from a server fetch, and only non-empty values are written. getCode
 * checks the phone number and can request a code. The code result arrives as a CodeMsg, which
 * shows a toast and starts a countdown on the code button. saveAuthorInfo checks the fields in
 * order and stops at the first bad one. It then sends the details, and on success opens the next
 * step with the returned PaperInfo and closes this screen.
 */
package com.quaronor.artdesign.ui.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.IndexLogic;
import com.quaronor.artdesign.http.apilogic.PaperLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.PaperAuthorInfo;
import com.quaronor.artdesign.http.model.response.PaperInfo;
import com.quaronor.artdesign.http.msg.CodeMsg;
import com.quaronor.artdesign.ui.UIRouter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Describer:完善作者信息
 */
@ContentView(R.layout.activity_paper_authorinfo_complete)
public class PaperAuthorInfoCompletedActivity extends BaseActivity {

    @ViewInject(R.id.tvPhone)
    AppCompatEditText tvPhone;

    @ViewInject(R.id.btnCode)
    AppCompatButton btnCode;

    @ViewInject(R.id.tvCode)
    AppCompatEditText tvCode;

    @ViewInject(R.id.tvEmail)
    AppCompatEditText tvEmail;

    @ViewInject(R.id.tvAddress)
    AppCompatEditText tvAddress;

    @ViewInject(R.id.tvUnit)
    AppCompatEditText tvUnit;

    @ViewInject(R.id.tvProfessor)
    AppCompatEditText tvProfessor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The cached info is shown first so the form is not blank while the server fetch below
        // runs. The fetch result later overwrites any field for which it has a non-empty value.
        updateAuthorInfoView(UserContext.getPaperAuthorInfo());
        getAuthorInfo();
    }

    @Event(value = {R.id.btnBack, R.id.btnCode, R.id.btnPublish})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnCode:
                // True means the code request is sent once the number passes the check.
                getCode(true);
                break;
            case R.id.btnPublish:
                saveAuthorInfo();
                break;
        }
    }


    private void getAuthorInfo() {
        // Only a successful result touches the form, and a failed fetch leaves the current field
        // values in place.
        PaperLogic.getAuthorInfo(new ObjectResultCallback<PaperAuthorInfo>(PaperAuthorInfo.class) {
            @Override
            public void onObjectSuccess(Result<PaperAuthorInfo> result) {
                if (result.isSuccess()) {
                    updateAuthorInfoView(result.data);
                }
            }
        });
    }

    /**
     * Null info, and each null or empty value, is skipped, so nothing already in a field is
     * cleared.
     */
    private void updateAuthorInfoView(PaperAuthorInfo authorInfo) {
        if (authorInfo != null) {
            String phone = authorInfo.phone;
            if (!TextUtils.isEmpty(phone)) {
                tvPhone.setText(phone);
            }
            String email = authorInfo.email;
            if (!TextUtils.isEmpty(email)) {
                tvEmail.setText(email);
            }
            String address = authorInfo.address;
            if (!TextUtils.isEmpty(address)) {
                // All spaces are removed from the address, so "No 5 Road" is shown as "No5Road".
                tvAddress.setText(address.replaceAll(" ", ""));
            }
            String company = authorInfo.company;
            if (!TextUtils.isEmpty(company)) {
                tvUnit.setText(company);
            }
            String jobTitle = authorInfo.jobTitle;
            if (!TextUtils.isEmpty(jobTitle)) {
                tvProfessor.setText(jobTitle);
            }
        }
    }

    /**
     * With sendCode false this only validates, showing a toast on bad input. No code is requested.
     * Returns whether the number is valid.
     */
    private boolean getCode(boolean sendCode) {
        String phone = tvPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(tvPhone.getHint());
            return false;
        }
        // matches() needs the whole string to fit: a 1 followed by exactly ten digits, eleven in
        // all. So "13800000000" passes, while a number starting with 2 or one twelve digits long
        // fails.
        if (!phone.matches("[1][\\d]{10}")) {
            showToast("请输入有效手机号码");
            return false;
        }
        if (sendCode) {
            // The outcome is not returned here. It arrives later as a CodeMsg handled by
            // onCodeMsg.
            IndexLogic.getPaperCode(phone);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeMsg(CodeMsg msg) {
        if (msg.isSucess()) {
            // The toast text is built from whichever of the phone and the code the message
            // carries.
            StringBuffer message = new StringBuffer();
            if (!TextUtils.isEmpty(msg.phone)) {
                message.append("验证码已发送至" + msg.phone + ",请注意查收。");
            } else {
                message.append("验证码已发送，请注意查收。");
            }
            if (!TextUtils.isEmpty(msg.code)) {
                message.append("请使用验证码：" + msg.code + " 。");
            }
            showToast(message);
            // Emits 0, 1, 2 and so on, one value per second, which the map turns into the seconds
            // left.
            add(Flowable.interval(1, TimeUnit.SECONDS)
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long source) throws Exception {
                            LogUtil.d(String.format("source:%1$s", source));
                            // Tick 0 gives 59 and tick 59 gives 0. Later ticks give negative
                            // values.
                            return (59 - source);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long source) throws Exception {
                            // A positive value shows the countdown and disables the button, and
                            // exactly 0 restores the label and enables it again. Negative values
                            // change nothing, so the button stays enabled.
                            if (source > 0) {
                                btnCode.setText(String.format("重新获取(%1$s)", source));
                                btnCode.setTextColor(Color.parseColor("#dedede"));
                                btnCode.setEnabled(false);
                            } else if (source == 0) {
                                btnCode.setText("获取验证码");
                                btnCode.setTextColor(Color.parseColor("#ff0000"));
                                btnCode.setEnabled(true);
                            }
                        }
                    }));
        } else {
            showToast(msg.msg);
        }
    }

    private void saveAuthorInfo() {
        LogUtil.i("完善投稿人信息");
        // The phone text is read here, and getCode below reads the same field again to check it.
        String phone = tvPhone.getText().toString();
        // The phone check shows a toast when the number is invalid, and the form stops there.
        if (!getCode(false)) {
            return;
        }
        String code = tvCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast(tvCode.getHint());
            return;
        }
        String email = tvEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showToast(tvEmail.getHint());
            return;
        }
        String address = tvAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            showToast(tvAddress.getHint());
            return;
        }
        String unit = tvUnit.getText().toString();
        if (TextUtils.isEmpty(unit)) {
            showToast("请输入单位名称或者个人");
            return;
        }
        String professor = tvProfessor.getText().toString();
        if (TextUtils.isEmpty(professor)) {
            showToast("请输入职位职称或者个人");
            return;
        }
        // The wait dialog is hidden as the first step of the callback, on both success and
        // failure.
        showWaiteDialog();
        // The arguments go in the order phone, code, address, email, unit, professor. This differs
        // from the form order, so keep it if the call changes.
        PaperLogic.setAuthorInfo(phone, code, address, email, unit, professor, new ObjectResultCallback<PaperInfo>(PaperInfo.class) {
            @Override
            public void onObjectSuccess(Result<PaperInfo> result) {
                hiddentWaiteDialog();
                if (result.isSuccess() && result.data != null) {
                    LogUtil.i("添加投稿：2、上传稿件信息");
                    // The next step gets the returned PaperInfo. This screen then closes, so going
                    // back does not return to the form.
                    UIRouter.addPaperPublish(PaperAuthorInfoCompletedActivity.this, result.data);
                    PaperAuthorInfoCompletedActivity.this.finish();
                } else {
                    // Shown both when the call fails and when it succeeds but carries no data.
                    showToast(result.errorDesc);
                }
            }
        });
    }
}
