/*
 * Lets the signed-in user change their password by entering the old one and the new one twice. A
 * tap on the next button runs local checks, which stop at the first empty or mismatched field with
 * a toast. If all pass, it sends the account, old password and new password to UserLogic.editPwd.
 * The outcome arrives as an EditPwdByPasswdMsg on the main thread, which closes the screen on
 * success or shows the returned message.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.msg.EditPwdByPasswdMsg;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_modify_passwd)
public class ModifyPasswdActivity extends BaseActivity {
    @ViewInject(R.id.etPasswd)
    AppCompatEditText etPasswd;
    @ViewInject(R.id.etPasswd2)
    AppCompatEditText etPasswd2;
    @ViewInject(R.id.etOldPasswd)
    AppCompatEditText etOldPasswd;
    private static final String UM_TAG = "忘记密码";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event click handler. The edit texts stay null
        // until this runs, so it must follow super.onCreate and precede any click.
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng page start here and the page end in onPause are paired by UM_TAG, so both must
        // use the same tag.
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    @Event({R.id.btnBack, R.id.btnNext, R.id.btnNext2})
    private void onClick(View view) {
        // Taps that isFastClick flags are dropped, so a double tap does not send the request
        // twice.
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnNext:
                modifyPasswdByOldPasswd();
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void modifyPasswdByOldPasswd() {
        String oldPwd = etOldPasswd.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入旧密码");
            return;
        }
        String passwd = etPasswd.getText().toString();
        if (TextUtils.isEmpty(passwd)) {
            showToast("请输入新密码");
            return;
        }
        String passwd2 = etPasswd2.getText().toString();
        if (TextUtils.isEmpty(passwd2)) {
            showToast("请再次输入新密码");
            return;
        }
        // The comparison is exact, so "abc" and "abc " count as different.
        if (!passwd.equals(passwd2)) {
            showToast("两次输入密码不一致");
            return;
        }
        // Returns no result; the answer is handled in onEditPwdByPasswdMsg.
        UserLogic.editPwd(UserContext.getAccount(), oldPwd, passwd);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPwdByPasswdMsg(EditPwdByPasswdMsg msg){
        if(msg.isSucess()){
            showToast("密码修改成功");
            finish();
        }else{
            // On failure the screen stays open so the user can correct the fields and retry.
            showToast(msg.msg);
        }
    }

}
