/*
 * Checks the update prompt that the main screen builds from the server's version row. It covers
 * the dialog's title and message, the download it queues, a forced variant with no cancel button,
 * the cases where nothing is offered, and that the dialog fragment keeps its text when its
 * activity is recreated. Tests edit the row in place before launching, so each one sets only the
 * field it needs.
 */
package com.quaronor.artdesign.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.Version;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.dialogfragment.ADUpdateDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * M1: the update check on the main screen and its dialog.
 */
public class UpdateTest extends AppTest {

    /**
     * Tests call addProperty on the returned row before launching and expect the server's answer
     * to reflect the change.
     */
    private static JsonObject version() {
        return server().table("versions").get("1");
    }

    @Test
    public void aNewerVersionIsOfferedAndItsUpdateButtonDownloadsTheApk() {
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        // The dialog comes only after the screen is up, so the test waits for it instead of
        // reading it at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 3.0.2", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题。", shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowDownloadManager downloads = shadowOf(main.getSystemService(DownloadManager.class));
        // Exactly one download is queued, and its URI is the row's link.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(version().get("link").getAsString(), shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void aForcedUpdateCannotBePutOff() {
        // Level 1 makes the update one that cannot be dismissed.
        version().addProperty("level", 1);
        agreeProtocol();
        launch(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void noUpdateIsOfferedForTheInstalledVersionNorWithoutALink() {
        agreeProtocol();
        // A version value of 1 is not newer than the installed app, so no dialog may appear.
        version().addProperty("version", "1");
        launch(MainActivity.class);
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        version().addProperty("version", "302");
        // A newer version with an empty link must still offer nothing.
        version().addProperty("link", "");
        launch(MainActivity.class);
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The row is still on the server, so the missing dialog comes from the empty link and not
        // from a missing record.
        assertTrue(server().table("versions").containsKey("1"));
    }

    @Test
    public void theUpdateDialogKeepsItsVersionWhenItsScreenIsRecreated() {
        // The row is parsed into the response model that the fragment takes, without going through
        // the main screen.
        Version version = new Gson().fromJson(version(), Version.class);
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ADUpdateDialogFragment.Companion.showUpdateDialog(version, screen.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating the activity rebuilds the fragment. The message checked below can only match
        // if the version passed at show time was kept across the rebuild.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("adUpdate");
        assertEquals("新版本：3.0.2,当前版本:3.0.1\n修复已知问题。",
                ((TextView) dialog.getView().findViewById(R.id.tvMsg)).getText().toString());
        screen.pause().stop().destroy();
    }
}
