/*
 * Base for app tests run under Robolectric against StubServer. Each test starts from the server's
 * reset data, logged out, with the tap throttle cleared. After each test, the activities it
 * launched are torn down and any actions it made unreachable are served again. Helpers pump the
 * main looper while HTTP calls finish on other threads, make taps that pass the app's throttles,
 * and follow the activity starts the app requests.
 */
package com.quaronor.artdesign;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.config.RunCheckConfig;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.utils.UIUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the backend stand-in, which starts before any app class
 * builds a URL. Each test begins on the stand-in's seed, logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    /**
     * Every activity this test launched, so teardown can walk each one through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Routes taken out by unreachable, kept by action name until reachable puts them back; the
     * field is static because the route table it mirrors is static.
     */
    private static final Map<String, Object> unreachable = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void freshState() throws Exception {
        StubServer.reset();
        UserContextBusiness.handleLogout();
        // The device clock starts again with each test while the app's last tap time stays, so a
        // first tap at the same clock time as an earlier test's last one would count as a repeat.
        Field lastTap = UIUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // A value far below any elapsedRealtime reading, so the first tap of this test is always
        // accepted.
        lastTap.setLong(null, Long.MIN_VALUE / 2);
    }

    @After
    public void closeActivities() throws Exception {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Restores the routes after every test, so one test's unreachable actions never carry over
        // into the next.
        reachable();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> routes() throws Exception {
        // The server's private static route table, read by reflection so that actions can be
        // removed and restored.
        Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        return (Map<String, Object>) routes.get(null);
    }

    /** The stand-in stops serving this action ("controller/action" in lower case), as an unreachable server would: HTTP 404. */
    protected static void unreachable(String action) throws Exception {
        unreachable.put(action, routes().remove(action));
    }

    /** The stand-in serves every action again. */
    protected static void reachable() throws Exception {
        routes().putAll(unreachable);
        unreachable.clear();
    }

    protected static State server() {
        return StubServer.state();
    }

    /**
     * Runs the main thread until the condition holds, while the HTTP calls run on their own
     * threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 30 seconds of wall time.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Runs the tasks queued on the main thread, including callbacks that the HTTP threads
            // posted, before checking the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the calls in flight come back.
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        // Keeps pumping the main looper for half a second of wall time, so late callbacks still
        // run.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Waits for a toast with this text.
     */
    protected static void waitForToast(String text) {
        // Checks only the latest toast, so an earlier toast with the same text no longer counts
        // once another toast follows it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void login() {
        UserLogic.login(PHONE, PASSWORD);
        // Returns once the login response has been handled and the user context reports a login.
        waitFor(UserContext::isLogin);
    }

    protected static void agreeProtocol() {
        RunCheckConfig.INSTANCE.setAgreeProtocol(RuntimeEnvironment.getApplication(), true);
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives the activity through creation up to resume, so its views are ready for
        // findViewById.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Starts the activity that the app asked for last, as Android would.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent off the activity's queue of started activities, so each start can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Fails on a start of a different activity rather than launching it.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return launch(type, intent);
    }

    /**
     * A tap as a user makes it: the app ignores taps that follow another within half a second
     * (by the device clock), and xUtils those within 300 ms (by the wall clock).
     */
    protected static void tap(View view) {
        // Advances the looper clock by a second, which moves SystemClock past the 500 ms window of
        // UIUtils.isFastClick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            // A real sleep is needed because the 300 ms check counts wall-clock time, which the
            // looper clock does not move.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
