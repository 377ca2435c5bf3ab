/*
 * Tests the privacy and system settings screens end to end. Each test logs in as a seeded user,
 * drives the screen by taps, and checks the icons, views and toasts against the users and tokens
 * tables on StubServer. The sign-off failure test swaps the server for a socket that hangs up on
 * cue, then starts StubServer again on the same port.
 */
package com.quaronor.artdesign.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.application.MainApplication;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.PriSettingActivity;
import com.quaronor.artdesign.ui.activitys.SysSettingActivity;
import com.umeng.message.PushAgent;

import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * B10 to B13 and B23: the privacy settings (WeChat and QQ binds, sign-off, the push device token)
 * and the logout in the system settings.
 */
public class AccountSettingsTest extends AccountAppTest {

    /**
     * Same as login, but for a seeded user other than the default phone, using the shared
     * password.
     */
    private static void loginAs(String phone) {
        UserLogic.login(phone, PASSWORD);
        waitFor(UserContext::isLogin);
    }

    private static int icon(View view) {
        // The resource id the icon was created from, which tells a checked box from an unchecked
        // one.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String field(String uid, String key) {
        // One column of a user row in the server's users table, as text.
        return server().table("users").get(uid).get(key).getAsString();
    }

    private static void confirmSignOff(PriSettingActivity settings) {
        tap(settings.findViewById(R.id.btnSignOff));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the dialog that the sign-off button opens.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void bindingWechatOrQqGoesNoFurtherThanThePlatformAnswer() {
        // User 1 starts with neither account bound.
        login();
        PriSettingActivity settings = launch(PriSettingActivity.class);
        View wechat = settings.findViewById(R.id.btnWechat);
        View qq = settings.findViewById(R.id.btnQQ);
        assertEquals(R.mipmap.img_cb_uncheck, icon(wechat));
        tap(wechat);
        tap(qq);
        // Without an answer from WeChat or QQ the taps change nothing: both icons stay unchecked
        // and the server row is untouched.
        settle();
        assertEquals(R.mipmap.img_cb_uncheck, icon(wechat));
        assertEquals(R.mipmap.img_cb_uncheck, icon(qq));
        assertEquals("", field("1", "unionid"));

        // What the app sends once WeChat or QQ has answered
        UserLogic.bindWechat("wx-new");
        waitForToast("微信绑定成功");
        assertEquals(R.mipmap.img_cb_check, icon(wechat));
        assertEquals("wx-new", field("1", "unionid"));
        // The server refuses this id, as the toast shows, so the icon stays unchecked and the
        // qquid column stays empty.
        UserLogic.bindQQ("qq-open-3");
        waitForToast("该账号已绑定其他用户");
        assertEquals(R.mipmap.img_cb_uncheck, icon(qq));
        assertEquals("", field("1", "qquid"));
    }

    @Test
    public void unbindWechatAndQq() {
        // User 2 starts with WeChat bound, so the tap below unbinds it.
        loginAs("13800000002");
        PriSettingActivity settings = launch(PriSettingActivity.class);
        View wechat = settings.findViewById(R.id.btnWechat);
        assertEquals(R.mipmap.img_cb_check, icon(wechat));
        tap(wechat);
        waitForToast("微信解绑成功");
        assertEquals(R.mipmap.img_cb_uncheck, icon(wechat));
        assertEquals("", field("2", "unionid"));

        // Logs out through the API so the next login starts a fresh session for user 3, who starts
        // with QQ bound.
        UserLogic.logout(UserContext.getUid());
        waitFor(() -> !UserContext.isLogin());
        loginAs("13800000003");
        settings = launch(PriSettingActivity.class);
        View qq = settings.findViewById(R.id.btnQQ);
        assertEquals(R.mipmap.img_cb_check, icon(qq));
        tap(qq);
        waitForToast("QQ解绑成功");
        assertEquals(R.mipmap.img_cb_uncheck, icon(qq));
        assertEquals("", field("3", "qquid"));
    }

    @Test
    public void logOutFromTheSystemSettings() {
        login();
        // Kept to check that logout removes this token from the server.
        String token = UserContext.getToken();
        SysSettingActivity settings = launch(SysSettingActivity.class);
        View logout = settings.findViewById(R.id.rlLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        tap(logout);
        waitForToast("退出登录成功");
        assertFalse(UserContext.isLogin());
        assertFalse(server().table("tokens").containsKey(token));
        // Once logged out, the screen hides both the logout row and the private settings entry.
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rlPrivateSetting).getVisibility());
    }

    @Test
    public void signOffDeletesTheAccountAndGoesHome() {
        login();
        PriSettingActivity settings = launch(PriSettingActivity.class);
        confirmSignOff(settings);
        waitForToast("账号已注销");
        // Sign-off both deletes the server row and ends the local session.
        waitFor(() -> !UserContext.isLogin());
        assertNull(server().table("users").get("1"));
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is started with FLAG_ACTIVITY_CLEAR_TOP, which clears the screens above
        // it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Puts in the stand-in's place a socket that takes each request and hangs up when the test
     * says, as a failing network would.
     */
    private static ServerSocket hangingUpServer(CountDownLatch hangUp) throws Exception {
        // Frees the port so the socket below can take it.
        StubServer.stop();
        // The port of the base url the app calls, so the app's requests now land on this socket.
        int port = URI.create(System.getProperty(StubServer.BASE_URL_PROPERTY)).getPort();
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket client = socket.accept()) {
                    // Each connection is held open, unanswered, until the test counts the latch
                    // down.
                    hangUp.await();
                    // A reset, which leaves the port free for the stand-in again
                    client.setSoLinger(true, 0);
                } catch (Exception e) {
                    // accept throws once the socket is closed, which ends the thread.
                    return;
                }
            }
        });
        // A daemon thread, so one left waiting never keeps the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return socket;
    }

    @Test
    public void aSignOffThatCannotReachTheServerSaysSo() throws Exception {
        login();
        PriSettingActivity settings = launch(PriSettingActivity.class);
        // Clears earlier toasts, so the wait below sees only the toast from this failure.
        ShadowToast.reset();
        CountDownLatch hangUp = new CountDownLatch(1);
        try (ServerSocket socket = hangingUpServer(hangUp)) {
            confirmSignOff(settings);
            // Lets the waiting dialog appear while the request hangs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The tag under which the app shows its progress dialog.
            DialogFragment wait = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("waite");
            assertTrue(wait.isVisible());
            // Releases the held connection with a reset, which the app reports as an error.
            hangUp.countDown();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // The port may be held a moment longer by the connection just reset
            for (int tries = 1; ; tries++) {
                try {
                    StubServer.start();
                    break;
                } catch (BindException e) {
                    // Gives up after 50 tries, about five seconds.
                    if (tries == 50) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
        }
        // Runs the main-thread work that dismisses the dialog and shows the toast.
        shadowOf(Looper.getMainLooper()).idle();
        // The failed call shows the exception text and changes nothing else: the user is still
        // logged in and the account is still on the server.
        assertEquals("未知异常：Connection reset", ShadowToast.getTextOfLatestToast());
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("waite"));
        assertTrue(UserContext.isLogin());
        assertNotNull(server().table("users").get("1"));
    }

    @Test
    public void sevenTapsOnTheHeaderShowTheDeviceTokenAndATapCopiesIt() {
        // The push registration, as after the consent
        agreeProtocol();
        ((MainApplication) RuntimeEnvironment.getApplication()).init();
        login();
        PriSettingActivity settings = launch(PriSettingActivity.class);
        View panel = settings.findViewById(R.id.llDeviceContent);
        // After six taps the toast says one more tap is needed, and the panel stays hidden.
        for (int i = 0; i < 6; i++) {
            tap(settings.findViewById(R.id.llHead));
        }
        assertEquals("点击1后显示deviceToken.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());
        // The seventh tap shows the panel with the token.
        tap(settings.findViewById(R.id.llHead));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The id that the push SDK registered, which the panel is expected to show.
        String token = PushAgent.getInstance(settings).getRegistrationId();
        assertFalse(token.isEmpty());
        assertEquals(token, ((TextView) settings.findViewById(R.id.deviceToken)).getText().toString());
        // Tapping the panel copies the token to the clipboard.
        tap(panel);
        assertEquals("友盟deviceToken已复制到剪贴板。", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(token, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
