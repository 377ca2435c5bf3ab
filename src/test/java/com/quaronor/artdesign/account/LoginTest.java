/*
 * Drives the account logins end to end, from the main screen's 我的 tab into LoginActivity and its
 * password and SMS-code forms, through the WeChat and QQ entry points, and on to the phone-bind
 * screen, checking both what the user sees and what the server tables hold. mineTab builds a
 * logged-out main screen and switches tab, and openLogin follows the account entry into
 * LoginActivity. Inside LoginActivity, forms are reached by fragment tag through in, type and
 * agree. The main controller lives in a field so closeMain can tear it down after every test.
 * started empties the record of launched activities, so a test can count only the launches that
 * follow a given point.
 */
package com.quaronor.artdesign.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.config.AppConfig;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.ui.activitys.BindPhoneActivity;
import com.quaronor.artdesign.ui.activitys.LoginActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.fragments.MainMineFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * B1 to B5: the logins, from the 我的 tab of the main screen, and the phone bind of a new WeChat or
 * QQ user. The platform login itself is the stand-in's, which answers that the app is not
 * installed; the server side is driven with the data the app hands on.
 */
public class LoginTest extends AccountAppTest {
    /**
     * Tags of the fragments that hold LoginActivity's password form and SMS-code form; in finds
     * the fragments by these tags.
     */
    private static final String PASSWD = "loginbypasswd";
    private static final String CODE = "loginbycode";

    /**
     * Set by mineTab and driven by hand afterwards: paused and stopped when LoginActivity opens
     * over it, resumed when a test wants the tab to refresh.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        // Stays null if a test never built the main screen, so there is nothing to tear down.
        if (main != null) {
            // Runs the remaining lifecycle steps down to destroy, so no activity from this test
            // stays alive into the next one.
            main.pause().stop().destroy();
        }
    }

    /** The main screen on its 我的 tab, logged out. */
    private MainActivity mineTab() {
        // Both settings are written before setup() so that the screen is created with the protocol
        // agreed and with first run already over.
        agreeProtocol();
        AppConfig.setFirstTimeRun(false);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // llMum is the view that switches the main screen to its 我的 tab.
        tap(main.get().findViewById(R.id.llMum));
        return main.get();
    }

    /** LoginActivity opened from the 我的 tab; the main screen goes to the background, as on a device. */
    private LoginActivity openLogin() {
        MainActivity activity = mineTab();
        tap(activity.findViewById(R.id.llLonginAccount));
        LoginActivity login = follow(activity, LoginActivity.class);
        // Robolectric does not move one activity to the background when another starts, so the
        // main screen is paused and stopped here by hand; the password-login test later resumes
        // it.
        main.pause().stop();
        return login;
    }

    @Test
    public void theMineTabStillOffersTheLoginsAfterTheScreenIsRecreated() {
        mineTab();
        main.recreate();
        tap(main.get().findViewById(R.id.llMum));
        settle();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMineFragment) {
                assertNotNull(f.getView().findViewById(R.id.llLonginAccount));
            }
        }
    }

    /**
     * Chains the tag lookup, the fragment's view and the id; if the tag is not attached or the
     * view is not created yet, this ends in a NullPointerException instead of returning null.
     */
    private static View in(LoginActivity login, String tag, int id) {
        return login.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    private static void type(LoginActivity login, String tag, int id, String text) {
        ((EditText) in(login, tag, id)).setText(text);
    }

    private static void agree(LoginActivity login, String tag) {
        ((CheckBox) in(login, tag, R.id.cbAgreeProtocol)).setChecked(true);
    }

    /** Every activity started since the last call. */
    private static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity removes each intent as it returns it, so this loop empties the
        // queue. Calling started() once before an action therefore throws away every earlier
        // launch.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(intent);
        }
        return intents;
    }

    private static long count(List<Intent> intents, Class<?> type) {
        // Matches on the component's class name, so every counted intent must name an explicit
        // component.
        return intents.stream().filter(i -> type.getName().equals(i.getComponent().getClassName())).count();
    }

    /**
     * Scans the users table and returns the first row whose account equals the given value, or
     * null if none does; for example, user("13900000009") finds the account that the WeChat bind
     * creates.
     */
    private static JsonObject user(String account) {
        return server().table("users").values().stream()
                .filter(u -> account.equals(u.get("account").getAsString())).findFirst().orElse(null);
    }

    @Test
    public void loginWithPhoneAndPasswordFromTheMineTab() {
        LoginActivity login = openLogin();
        type(login, PASSWD, R.id.etPhone, PHONE);
        type(login, PASSWD, R.id.etPasswd, PASSWORD);
        agree(login, PASSWD);
        // The count is read before the tap so the difference covers only this login; exactly one
        // new toast is expected.
        int toasts = ShadowToast.shownToastCount();
        tap(in(login, PASSWD, R.id.btnLoginByAccountPasswd));
        waitForToast("登录成功");
        settle();
        // One login, one toast: the 我的 tab under LoginActivity leaves it to LoginActivity
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
        assertTrue(login.isFinishing());
        // The token that UserContext holds must be a key of the server's tokens table, which shows
        // it came from this login.
        assertTrue(server().table("tokens").containsKey(UserContext.getToken()));

        // Bringing the backgrounded main screen back lets the 我的 tab show the logged-in user's
        // name.
        main.start().resume();
        settle();
        assertEquals("张艺", ((TextView) main.get().findViewById(R.id.btnUserInfo)).getText().toString());
    }

    @Test
    public void thePasswordFormChecksItsFieldsAndShowsTheServersRefusal() {
        LoginActivity login = openLogin();
        View button = in(login, PASSWD, R.id.btnLoginByAccountPasswd);
        tap(button);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, PASSWD, R.id.etPhone, PHONE);
        tap(button);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, PASSWD, R.id.etPasswd, "wrong");
        tap(button);
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        agree(login, PASSWD);
        tap(button);
        waitForToast("账号或密码错误");
        assertFalse(UserContext.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginWithAnSmsCode() {
        LoginActivity login = openLogin();
        // The switch button sits in the password fragment; tapping it brings up the fragment
        // tagged CODE, which the following lines use.
        tap(in(login, PASSWD, R.id.btnLoginByPhoneVerifyCode));
        // Ten digits, one short of a full number, so the code button refuses it with the validity
        // toast.
        type(login, CODE, R.id.etPhone, "1380000000");
        tap(in(login, CODE, R.id.btnCode));
        assertEquals("请输入有效手机号码", ShadowToast.getTextOfLatestToast());
        type(login, CODE, R.id.etPhone, "13800000002");
        agree(login, CODE);
        String code = askCode(in(login, CODE, R.id.btnCode), "13800000002");

        // Picks a code that always differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(login, CODE, R.id.etVerifyCode, "000000".equals(code) ? "111111" : "000000");
        tap(in(login, CODE, R.id.btnLoginByPhoneVerifyCode));
        waitForToast("验证码错误或已过期");
        assertFalse(UserContext.isLogin());

        // A fresh code is requested, so the test does not depend on whether the earlier code
        // survived the failed attempt.
        code = askCode(in(login, CODE, R.id.btnCode), "13800000002");
        type(login, CODE, R.id.etVerifyCode, code);
        tap(in(login, CODE, R.id.btnLoginByPhoneVerifyCode));
        waitForToast("登录成功");
        assertEquals("2", UserContext.getUid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wechatAndQqLoginStopAtThePlatformAnswer() {
        MainActivity activity = mineTab();
        tap(activity.findViewById(R.id.llLonginWechat));
        assertEquals("获取用户信息失败，请尝试重新获取", ShadowToast.getTextOfLatestToast());

        tap(activity.findViewById(R.id.llLonginAccount));
        LoginActivity login = follow(activity, LoginActivity.class);
        main.pause().stop();
        tap(in(login, PASSWD, R.id.btnQQ));
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        agree(login, PASSWD);
        // Resetting means the latest-toast text can only come from the next tap, not from an
        // earlier identical toast.
        ShadowToast.reset();
        tap(in(login, PASSWD, R.id.btnWechat));
        assertEquals("获取用户信息失败，请尝试重新获取", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(in(login, PASSWD, R.id.btnQQ));
        assertEquals("获取用户信息失败，请尝试重新获取", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(UserContext.isLogin());
    }

    @Test
    public void knownWechatAndQqUsersLogIn() {
        // What the 我的 tab hands on once WeChat has answered
        MainActivity activity = mineTab();
        Map<String, String> wechat = new HashMap<>();
        wechat.put("unionid", "wx-union-2");
        wechat.put("sex", "0");
        wechat.put("nicname", "微信名");
        wechat.put("headimg", "");
        UserLogic.loginByWechat(wechat);
        waitForToast("登录成功");
        assertEquals("2", UserContext.getUid());
        settle();
        assertEquals("李设", ((TextView) activity.findViewById(R.id.btnUserInfo)).getText().toString());

        // The logout is awaited so the QQ login starts from a logged-out state.
        UserLogic.logout(UserContext.getUid());
        waitFor(() -> !UserContext.isLogin());
        // And what LoginActivity hands on once QQ has answered
        LoginActivity login = launch(LoginActivity.class);
        main.pause().stop();
        Map<String, String> qq = new HashMap<>();
        qq.put("openid", "qq-open-3");
        qq.put("name", "QQ名");
        ShadowToast.reset();
        UserLogic.loginByQQ(qq);
        waitForToast("登录成功");
        assertEquals("3", UserContext.getUid());
        // LoginActivity finishes even though the login came straight from UserLogic rather than
        // from its own buttons.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aNewWechatUserBindsAPhone() {
        openLogin();
        // Drains earlier launches so the count below sees only what the WeChat login started.
        started();
        Map<String, String> wechat = new HashMap<>();
        wechat.put("unionid", "wx-new");
        wechat.put("sex", "0");
        wechat.put("nicname", "新微信用户");
        wechat.put("headimg", "");
        UserLogic.loginByWechat(wechat);
        waitForToast("微信新用户登录，请先绑定手机号码");
        settle();
        List<Intent> intents = started();
        // One login, one bind screen
        assertEquals(1, count(intents, BindPhoneActivity.class));
        // Launching with the captured intent keeps whatever extras the login put into it.
        BindPhoneActivity bind = launch(BindPhoneActivity.class, intents.get(0));

        ((EditText) bind.findViewById(R.id.etNewPhone)).setText("13900000009");
        ((EditText) bind.findViewById(R.id.etVerifyCode)).setText(askCode(bind.findViewById(R.id.btnCode), "13900000009"));
        tap(bind.findViewById(R.id.btnNext));
        waitForToast("绑定手机号码成功");
        assertTrue(bind.isFinishing());
        // After a successful bind, the screen starts MainActivity with the tab extra set to the
        // mine tab.
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.KEY_TAB_MINE, next.getStringExtra(MainActivity.KEY_TAB));

        // The server has created an account under the new phone that carries the WeChat unionid
        // and nickname, and the logged-in uid is that new account's uid.
        JsonObject user = user("13900000009");
        assertNotNull(user);
        assertEquals("wx-new", user.get("unionid").getAsString());
        assertEquals("新微信用户", user.get("username").getAsString());
        assertEquals(user.get("uid").getAsString(), UserContext.getUid());
    }

    @Test
    public void aNewQqUserBindsAPhoneAfterTheChecks() {
        mineTab();
        started();
        Map<String, String> qq = new HashMap<>();
        qq.put("openid", "qq-new");
        qq.put("name", "新QQ用户");
        qq.put("gender", "女");
        UserLogic.loginByQQ(qq);
        waitForToast("QQ新用户登录，请先绑定手机号码");
        settle();
        List<Intent> intents = started();
        assertEquals(1, count(intents, BindPhoneActivity.class));
        BindPhoneActivity bind = launch(BindPhoneActivity.class, intents.get(0));

        EditText phone = bind.findViewById(R.id.etNewPhone);
        EditText code = bind.findViewById(R.id.etVerifyCode);
        View next = bind.findViewById(R.id.btnNext);
        tap(next);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("1390000000");
        tap(next);
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        // A phone whose account already has another QQ
        phone.setText("13800000003");
        tap(next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        code.setText(askCode(bind.findViewById(R.id.btnCode), "13800000003"));
        tap(next);
        waitForToast("该手机号码已绑定其他账号");
        assertFalse(UserContext.isLogin());

        phone.setText("13800000001");
        code.setText(askCode(bind.findViewById(R.id.btnCode), "13800000001"));
        tap(next);
        waitForToast("绑定手机号码成功");
        assertEquals("1", UserContext.getUid());
        assertEquals("qq-new", server().table("users").get("1").get("qquid").getAsString());
    }
}
