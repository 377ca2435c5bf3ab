/*
 * Boots the app from its launcher intent inside Robolectric twice, once as a first run and once as
 * a later run. It walks the chain of activities the app starts by itself. For each activity it
 * lets the main looper run, prints every visible text, and saves a PNG of the window and of any
 * dialog that activity owns. The loop stops when an activity starts nothing further. Each earlier
 * activity is paused and stopped as the next one comes up, and the last one is destroyed before
 * the next run.
 */
package com.quaronor.artdesign.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Starts the app as Android would, with Robolectric as the host and the backend stand-in as its
 * server: launches the launcher activity twice (the first run and a later one), follows every
 * activity that the app itself starts, and for each screen writes a PNG into target/screens and
 * prints its texts. It taps nothing. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final File screens = new File("target/screens");
    /**
     * This is the running count of saved pictures over both runs. With %02d, the third picture of
     * a screen named MainActivity becomes 03-MainActivity.png, so the files sort in the order the
     * screens appeared.
     */
    private int count;

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + StubServer.start());
        screens.mkdirs();
        for (String run : new String[]{"first run", "later run"}) {
            System.out.println("== " + run);
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityController<?> previous = null;
            while (intent != null) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                // An activity that already finished itself is left alone. Only one that is still
                // alive is moved to the background, as happens when a new activity covers it.
                if (previous != null && !previous.get().isFinishing()) {
                    previous.pause().stop();
                }
                previous = controller;
                run(Duration.ofSeconds(4));
                Activity activity = controller.get();
                show(activity);
                // Starts made through the application context are only looked for when the current
                // activity is finishing and started nothing itself.
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null && activity.isFinishing()) {
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
            }
            if (previous != null) {
                previous.pause().stop().destroy();
            }
        }
    }

    /**
     * Runs the main thread for this long, letting HTTP answers and delayed steps arrive.
     */
    private static void run(Duration time) throws InterruptedException {
        // Splits the time into 40 looper steps with a 25 ms real sleep after each, so work on
        // other threads can post its results back. For 4 seconds that is 40 steps of 100 ms and
        // about one second of wall time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(time.dividedBy(40));
            Thread.sleep(25);
        }
    }

    private void show(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println("-- " + name);
        save(activity.getWindow().getDecorView(), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and only if it is showing and belongs to this
        // activity, so a dialog from an earlier screen is not saved again.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            System.out.println("-- " + name + ", dialog");
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private void save(View view, String name) throws IOException {
        printTexts(view);
        // Texts are still printed for a view that has no size yet. Only the picture is skipped,
        // because a bitmap needs a nonzero width and height.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
