/*
 * Covers resetting a forgotten password from the login screen's password form and changing a
 * password from the privacy settings. Each test taps the button with fields still empty so that
 * every local check fires in order, then sends a request the server refuses, then a correct one.
 * password() reads the stored value straight from the server's users table, to show the refused
 * request changed nothing and the accepted one did.
 */
package com.quaronor.artdesign.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.activitys.ForgetActivity;
import com.quaronor.artdesign.ui.activitys.LoginActivity;
import com.quaronor.artdesign.ui.activitys.ModifyPasswdActivity;
import com.quaronor.artdesign.ui.activitys.PriSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * B7 and B8: resetting a forgotten password with an SMS code, and changing it with the old one.
 */
public class PasswordTest extends AccountAppTest {

    /**
     * Reads the raw _password field of a user row; throws if the uid has no row.
     */
    private static String password(String uid) {
        return server().table("users").get(uid).get("_password").getAsString();
    }

    @Test
    public void resetAForgottenPasswordFromTheLoginScreen() {
        LoginActivity login = launch(LoginActivity.class);
        tap(login.getSupportFragmentManager().findFragmentByTag("loginbypasswd").getView().findViewById(R.id.btnForgetPasswd));
        ForgetActivity forget = follow(login, ForgetActivity.class);
        EditText phone = forget.findViewById(R.id.etPhone);
        EditText code = forget.findViewById(R.id.etVerifyCode);
        EditText passwd = forget.findViewById(R.id.etPasswd);
        View next = forget.findViewById(R.id.btnNext);

        // The prompts arrive in a fixed order (phone, code, new password), so each field is filled
        // only after its prompt has been checked.
        tap(next);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000002");
        tap(next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String sent = askCode(forget.findViewById(R.id.btnCode), "13800000002");
        // Same wrong-code choice as in the SMS login: guaranteed to differ from the code that was
        // sent.
        code.setText("000000".equals(sent) ? "111111" : "000000");
        tap(next);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        passwd.setText("654321");
        tap(next);
        waitForToast("验证码错误或已过期");
        assertEquals(PASSWORD, password("2"));

        code.setText(sent);
        tap(next);
        waitForToast("密码修改成功");
        assertEquals("654321", password("2"));
        // After a successful reset the forget screen stays open, while the modify screen below
        // finishes.
        assertFalse(forget.isFinishing());
    }

    @Test
    public void changeThePasswordFromThePrivacySettings() {
        login();
        PriSettingActivity settings = launch(PriSettingActivity.class);
        tap(settings.findViewById(R.id.rlChangePasswd));
        ModifyPasswdActivity modify = follow(settings, ModifyPasswdActivity.class);
        EditText old = modify.findViewById(R.id.etOldPasswd);
        EditText passwd = modify.findViewById(R.id.etPasswd);
        EditText again = modify.findViewById(R.id.etPasswd2);
        View next = modify.findViewById(R.id.btnNext);

        // Local checks run in order: old password, new password, confirmation, then the two new
        // values must match. Only then does the server see the wrong old password 111111, and its
        // refusal leaves the stored password untouched.
        tap(next);
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        old.setText("111111");
        tap(next);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        passwd.setText("654321");
        tap(next);
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        again.setText("654320");
        tap(next);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        again.setText("654321");
        tap(next);
        waitForToast("原密码错误");
        assertEquals(PASSWORD, password("1"));

        old.setText(PASSWORD);
        tap(next);
        waitForToast("密码修改成功");
        assertEquals("654321", password("1"));
        assertTrue(modify.isFinishing());
    }
}
