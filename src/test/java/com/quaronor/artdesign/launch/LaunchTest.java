/*
 * Covers the path from app start to the main screen. This includes the first-run guide, the
 * consent dialog and its two links, the splash ad with its caching, tap report and timeout, the
 * main tabs, the routing intents and the double-back exit. The ad lives in the AdData singleton,
 * and the first-run and consent flags live in app config, so every test starts from cleared ad
 * state and sets the flags it needs. The helpers at the end move the recorded pause time back,
 * hand a new start to the running main screen, and find the web view that is actually shown.
 */
package com.quaronor.artdesign.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.config.AppConfig;
import com.quaronor.artdesign.config.RunCheckConfig;
import com.quaronor.artdesign.data.AdData;
import com.quaronor.artdesign.push.MyMessageHandler;
import com.quaronor.artdesign.ui.activitys.BaseActivity;
import com.quaronor.artdesign.ui.activitys.GuideActivity;
import com.quaronor.artdesign.ui.activitys.InitActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.OrderResultActivity;
import com.quaronor.artdesign.ui.activitys.SplashActivity;
import com.quaronor.artdesign.ui.activitys.X5WebActivity;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A: launch, consent, guide, splash ad, main tabs and exit.
 */
public class LaunchTest extends AppTest {

    /**
     * AdData is a process-wide singleton, so an ad cached by an earlier test would otherwise
     * change which screens open.
     */
    @Before
    public void noAdYet() {
        AdData.INSTANCE.setLatestAd(null);
        AdData.INSTANCE.setLatestAdCacheFile(null);
    }

    @Test
    public void theFirstRunShowsTheGuideAndLaterRunsTheSplashThenTheMainScreen() {
        // Forcing the first-run flag makes InitActivity open the guide. That start clears the
        // flag, so the second launch below goes to the splash instead.
        AppConfig.setFirstTimeRun(true);
        follow(launch(InitActivity.class), GuideActivity.class);
        assertFalse(AppConfig.isFirstTimeRun());

        SplashActivity splash = follow(launch(InitActivity.class), SplashActivity.class);
        follow(splash, MainActivity.class);
        // The splash finishes once it hands over to the main screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTwiceClosesTheGuideAndAgreeingShowsItAndStartsTheServices() {
        GuideActivity guide = launch(GuideActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView msg = dialog.findViewById(R.id.msg);
        TextView disagree = dialog.findViewById(R.id.disagree);
        // The first refusal only rewrites the message and turns the button into a final warning;
        // the guide stays open.
        tap(disagree);
        assertTrue(msg.getText().toString().contains("若您仍不同意"));
        assertEquals("不同意并退出应用", disagree.getText().toString());
        assertFalse(guide.isFinishing());
        tap(disagree);
        // Only the second refusal closes the guide, and consent is still not recorded.
        assertTrue(guide.isFinishing());
        assertFalse(RunCheckConfig.INSTANCE.isAgreeProtocol(guide));

        guide = launch(GuideActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        // Agreeing records consent, dismisses the dialog, reveals the pager and installs
        // MyMessageHandler as the push click handler.
        tap(dialog.findViewById(R.id.agree));
        assertTrue(RunCheckConfig.INSTANCE.isAgreeProtocol(guide));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.viewPager).getVisibility());
        assertTrue(PushAgent.getInstance(guide).getNotificationClickHandler() instanceof MyMessageHandler);
    }

    @Test
    public void theConsentLinksOpenTheAgreements() {
        GuideActivity guide = launch(GuideActivity.class);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.msg);
        Spanned text = (Spanned) msg.getText();
        // The message carries exactly two clickable spans. The first opens the uagreement page in
        // X5WebActivity and the second opens the pagreement page.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(msg);
        assertEquals("https://www.app.example/uagreement", loadedUrl(follow(guide, X5WebActivity.class)));
        links[1].onClick(msg);
        assertEquals("https://www.app.example/pagreement", loadedUrl(follow(guide, X5WebActivity.class)));
    }

    @Test
    public void theGuideOffersNextOnItsLastPageWhichOpensTheNewsTab() {
        agreeProtocol();
        GuideActivity guide = launch(GuideActivity.class);
        View next = guide.findViewById(R.id.btnNext);
        // The view with the viewPager id is a container, and the actual ViewPager is its first
        // child.
        ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(R.id.viewPager)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        // Next stays hidden on the middle page and appears only on the last one, index 2 of 3.
        assertEquals(View.GONE, next.getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, next.getVisibility());
        tap(next);
        MainActivity main = follow(guide, MainActivity.class);
        // Next leads to the main screen with the ctArtc tab checked.
        assertTrue(checked(main, R.id.ctArtc));
    }

    @Test
    public void theAdIsLoadedCachedShownAndItsTapReported() {
        agreeProtocol();
        launch(MainActivity.class);
        // Launching the main screen fetches the ad and caches its picture. Waiting for the cache
        // file means the picture has been written.
        waitFor(() -> AdData.INSTANCE.getLatestAdCacheFile() != null);
        assertEquals("1", AdData.INSTANCE.getLatestAd().getId());
        assertTrue(AdData.INSTANCE.getLatestAdCacheFile().exists());

        AppConfig.setFirstTimeRun(false);
        // Drains the started-activity queue, which holds what the main screen started, so the next
        // start read below is the splash's own.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the main screen started (the storage permission request)
        }
        SplashActivity splash = follow(launch(InitActivity.class), SplashActivity.class);
        ImageView ad = splash.findViewById(R.id.ivImg);
        // The picture loads asynchronously. Once it is shown, the splash holds and starts nothing
        // until it is tapped or times out.
        waitFor(() -> ad.getDrawable() != null);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        tap(ad);
        follow(splash, MainActivity.class);
        // The tap is reported to the server after the main screen opens, so the test waits for the
        // count to appear; one tap gives _clicks 1.
        waitFor(() -> server().table("ads").get("1").has("_clicks"));
        assertEquals(1, server().table("ads").get("1").get("_clicks").getAsInt());

        // Left alone, the ad gives way to the main screen after three seconds.
        splash = follow(launch(InitActivity.class), SplashActivity.class);
        // Advancing the looper clock by three seconds fires the splash's delayed hand-over without
        // any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        follow(splash, MainActivity.class);
    }

    @Test
    public void returningAfterMoreThanAMinuteShowsTheAdAgain() throws Exception {
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> AdData.INSTANCE.getLatestAdCacheFile() != null);
        // Does the same draining as above, through the main screen's shadow.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started (the storage permission request)
        }
        // Thirty seconds away brings nothing and 61 seconds brings the splash, so the threshold
        // lies between the two.
        awayAndBack(main, 30);
        assertNull(shadowOf(main).getNextStartedActivity());
        awayAndBack(main, 61);
        follow(main, SplashActivity.class);
    }

    /**
     * The app times the absence by the wall clock, so the last pause is moved back.
     */
    private static void awayAndBack(Activity activity, int seconds) throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing first records the pause time in BaseActivity's lastUserTime. Moving that time
        // back and then resuming makes the resume see the longer absence.
        instrumentation.callActivityOnPause(activity);
        Field lastPause = BaseActivity.class.getDeclaredField("lastUserTime");
        lastPause.setAccessible(true);
        // The field is static, hence the null target. The product seconds * 1000L is computed as a
        // long, so 61 moves the time back by 61000 ms.
        lastPause.setLong(null, lastPause.getLong(null) - seconds * 1000L);
        instrumentation.callActivityOnResume(activity);
        // Idling runs whatever the resume queued, such as the start of the splash.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAdPictureThatFailedToLoadIsLoadedOnTheNextStart() {
        JsonObject ad = server().table("ads").get("1");
        // Points the ad at ad-late.png, a name the fake server has no file for yet, so the picture
        // download fails while the ad record still arrives.
        ad.addProperty("pic", ad.get("pic").getAsString().replace("ad1.png", "ad-late.png"));
        agreeProtocol();
        launch(MainActivity.class);
        waitFor(() -> AdData.INSTANCE.getLatestAd() != null);
        settle();
        // After the failed download the ad is stored without a cache file.
        assertNull(AdData.INSTANCE.getLatestAdCacheFile());

        // Serving the same bytes under the new name lets the next main-screen start retry the
        // download and cache the picture.
        server().files.put("ad-late.png", server().files.get("ad1.png"));
        launch(MainActivity.class);
        waitFor(() -> AdData.INSTANCE.getLatestAdCacheFile() != null);
        assertTrue(AdData.INSTANCE.getLatestAdCacheFile().exists());
    }

    @Test
    public void withoutAnAdFromTheServerTheStoredAdIsDropped() {
        agreeProtocol();
        launch(MainActivity.class);
        waitFor(() -> AdData.INSTANCE.getLatestAd() != null);
        // With the ads table empty, the next fetch returns no ad, and both the stored ad and its
        // cache file are cleared.
        server().table("ads").clear();
        launch(MainActivity.class);
        waitFor(() -> AdData.INSTANCE.getLatestAd() == null);
        assertNull(AdData.INSTANCE.getLatestAdCacheFile());
    }

    @Test
    public void theTabsSwitchAndDesignChinaAsksForLoginFirst() {
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        assertTrue(checked(main, R.id.ctArtc));
        tap(main.findViewById(R.id.llView));
        assertTrue(checked(main, R.id.ctView));
        tap(main.findViewById(R.id.llCom));
        assertTrue(checked(main, R.id.ctCom));
        tap(main.findViewById(R.id.llArtcenter));
        // Without a login, the ctArtcenter tab refuses with a login prompt and the ctMum tab is
        // checked instead.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(checked(main, R.id.ctMum));
        assertFalse(checked(main, R.id.ctArtcenter));

        login();
        tap(main.findViewById(R.id.llArtcenter));
        assertTrue(checked(main, R.id.ctArtcenter));
        // After login the tab shows the portal page with a uid query added.
        assertEquals("http://www.portal.example/artchina?uid=1", loadedUrl(main));
    }

    @Test
    public void routesToTheConventionAndMineTabsLandOnThem() throws Exception {
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        OrderResultActivity result = launch(OrderResultActivity.class);
        tap(result.findViewById(R.id.btnConHome));
        // The button's start intent is handed to the main screen that is already running rather
        // than creating a new one.
        deliverToRunning(main, shadowOf(result).getNextStartedActivity());
        assertTrue(checked(main, R.id.ctCom));
        tap(result.findViewById(R.id.btnUserCenter));
        deliverToRunning(main, shadowOf(result).getNextStartedActivity());
        assertTrue(checked(main, R.id.ctMum));
    }

    @Test
    public void twoBackPressesInHalfASecondExit() {
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        // The first press only shows the press-twice toast. The second press follows at once,
        // which keeps it within the half second.
        main.onBackPressed();
        assertEquals("连续按两次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * MainActivity is single-task: Android hands a new start to the running instance.
     */
    private static void deliverToRunning(MainActivity main, Intent intent) throws Exception {
        // Guards the shortcut below: only an intent for MainActivity whose manifest entry is
        // single-task may be delivered through onNewIntent instead of starting a new activity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                main.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        // Idling lets any work queued by onNewIntent run before the caller asserts on the tabs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean checked(Activity activity, int id) {
        // Throws ClassCastException if the id belongs to any view other than an
        // AppCompatCheckedTextView.
        return ((AppCompatCheckedTextView) activity.findViewById(id)).isChecked();
    }

    /**
     * The address that the screen's shown web view was last asked to load.
     */
    public static String loadedUrl(Activity activity) {
        // Idling first lets pending load calls reach the web view before its last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findShownWebView(activity.getWindow().getDecorView());
        // Fails with this message when no visible web view exists, instead of with a null pointer
        // below.
        assertNotNull("no web view shown", web);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static WebView findShownWebView(View view) {
        // A subtree that is not VISIBLE is skipped as a whole, so a web view inside a hidden or
        // invisible container never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, and the first visible web view found wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = findShownWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }
}
