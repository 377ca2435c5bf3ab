/*
 * Drives the settings screens reached from the 我的 tab and checks what they show and what they
 * change on the server. Each test starts from mine(), then follows the activity that a tap starts
 * and reads its views. Logged-in cases call login() first. The logout and privacy cases compare
 * the same screen before and after logging in.
 */
package com.quaronor.artdesign.settings;

import static com.quaronor.artdesign.launch.LaunchTest.loadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.data.AdData;
import com.quaronor.artdesign.ui.activitys.ContactUsActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.PriSettingActivity;
import com.quaronor.artdesign.ui.activitys.SysSettingActivity;
import com.quaronor.artdesign.ui.activitys.X5WebActivity;

import java.io.File;

import org.junit.Test;

/**
 * L: system settings, privacy settings, contact us and the agreements, reached from 我的.
 */
public class SettingsTest extends AppTest {

    /**
     * Every call launches a new main screen, so a test that logs in calls this again to get a
     * screen built with the new login state.
     */
    private MainActivity mine() {
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        tap(main.findViewById(R.id.llMum));
        return main;
    }

    @Test
    public void systemSettingsShowTheVersionAndALogoutRowOnlyWhenLoggedIn() {
        MainActivity main = mine();
        tap(main.findViewById(R.id.setting));
        SysSettingActivity settings = follow(main, SysSettingActivity.class);
        assertEquals("当前版本:1.0", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.rlLogout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rlPrivateSetting).getVisibility());

        login();
        // The token is read before logout so that the server's tokens table can be checked for its
        // removal afterwards.
        String token = UserContext.getToken();
        main = mine();
        // A second button on the 我的 tab leads to the same settings screen, so both entries are
        // covered.
        tap(main.findViewById(R.id.btnSysSetting));
        settings = follow(main, SysSettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlLogout).getVisibility());
        tap(settings.findViewById(R.id.rlLogout));
        waitForToast("退出登录成功");
        // The logout row hides on the screen that is already open, without reopening it.
        assertEquals(View.GONE, settings.findViewById(R.id.rlLogout).getVisibility());
        assertFalse(server().table("tokens").containsKey(token));
    }

    @Test
    public void clearingTheCacheDeletesTheCachedImages() {
        // Clearing both fields first means the wait below ends only when this launch has cached
        // the ad again, not on a file left over from an earlier test.
        AdData.INSTANCE.setLatestAd(null);
        AdData.INSTANCE.setLatestAdCacheFile(null);
        MainActivity main = mine();
        waitFor(() -> AdData.INSTANCE.getLatestAdCacheFile() != null);
        File cachedAd = AdData.INSTANCE.getLatestAdCacheFile();
        assertTrue(cachedAd.exists());
        tap(main.findViewById(R.id.setting));
        SysSettingActivity settings = follow(main, SysSettingActivity.class);
        tap(settings.findViewById(R.id.rlClearCache));
        waitForToast("缓存清除成功！");
        // The File was taken before the clear, so this checks that the very same path was deleted.
        assertFalse(cachedAd.exists());
        // The next start caches the ad again.
        launch(MainActivity.class);
        waitFor(() -> AdData.INSTANCE.getLatestAdCacheFile() != null && AdData.INSTANCE.getLatestAdCacheFile().exists());
    }

    @Test
    public void privacySettingsShowTheMaskedPhoneAndCloseWhenLoggedOut() {
        // When logged out, the privacy screen finishes as soon as it is created.
        assertTrue(launch(PriSettingActivity.class).isFinishing());

        login();
        MainActivity main = mine();
        tap(main.findViewById(R.id.btnSetting));
        PriSettingActivity privacy = follow(main, PriSettingActivity.class);
        assertFalse(privacy.isFinishing());
        // Only the middle four digits of the phone number are masked.
        assertEquals("138****0001", ((TextView) privacy.findViewById(R.id.tvPhone)).getText().toString());
    }

    @Test
    public void contactUsDialsTheServiceNumber() {
        login();
        MainActivity main = mine();
        tap(main.findViewById(R.id.btnContactUs));
        ContactUsActivity contact = follow(main, ContactUsActivity.class);
        tap(contact.findViewById(R.id.btnContactUs));
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://000-00000000", dial.getDataString());
    }

    @Test
    public void theAgreementRowsOpenTheAgreementPages() {
        MainActivity main = mine();
        tap(main.findViewById(R.id.setting));
        SysSettingActivity settings = follow(main, SysSettingActivity.class);
        tap(settings.findViewById(R.id.userProtocol));
        // Each follow takes the next activity the settings screen started, so each of the two rows
        // is checked against its own URL, in order.
        assertEquals("https://www.app.example/uagreement", loadedUrl(follow(settings, X5WebActivity.class)));
        tap(settings.findViewById(R.id.privateProtocol));
        assertEquals("https://www.app.example/pagreement", loadedUrl(follow(settings, X5WebActivity.class)));
    }
}
