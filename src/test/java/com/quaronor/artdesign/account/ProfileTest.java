/*
 * Exercises the logged-in user centre and the profile screen: the values the tab and profile show,
 * and edits to avatar, nickname, sex, area, birthday and intro. Each edit is checked in three
 * places: the text on the profile, the server's row for user 1 read through field(), and, where
 * the app caches it, UserContext. The text editors open as a fragment in flUserEdit, and editor()
 * reaches it only after idling the main looper. Area and birthday use dialogs, read through
 * ShadowDialog.
 */
package com.quaronor.artdesign.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.config.AppConfig;
import com.quaronor.artdesign.http.apilogic.PaperLogic;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.UserInfoActivity;
import com.quaronor.artdesign.ui.fragments.UserEditIntroFragment;
import com.quaronor.artdesign.ui.fragments.UserEditNickNameFragment;
import com.quaronor.artdesign.ui.fragments.UserEditSexFragment;
import com.yalantis.ucrop.UCropActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * B14 to B21: the user centre on the 我的 tab, the profile screen and its edits.
 */
public class ProfileTest extends AccountAppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * All edits in this class land on user 1's row, the account these tests log in as.
     */
    private static String field(String key) {
        return server().table("users").get("1").get(key).getAsString();
    }

    private static Fragment editor(UserInfoActivity info) {
        // Pending fragment transactions run on the main looper; idling it first means an editor
        // that has just opened or closed is reflected, and null comes back once the editor has
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        return info.getSupportFragmentManager().findFragmentById(R.id.flUserEdit);
    }

    private UserInfoActivity profile() {
        login();
        return launch(UserInfoActivity.class);
    }

    @Test
    public void theMineTabShowsTheUserCentreAndOpensTheProfile() {
        // Without a login the profile screen finishes right away.
        assertTrue(launch(UserInfoActivity.class).isFinishing());

        login();
        // The author info is fetched and awaited before the main screen is built, so UserContext
        // already holds it when the tab shows the live-entry button, which the test expects to be
        // visible.
        PaperLogic.getAuthorInfo();
        waitFor(() -> UserContext.getPaperAuthorInfo() != null);
        agreeProtocol();
        AppConfig.setFirstTimeRun(false);
        MainActivity main = launch(MainActivity.class);
        tap(main.findViewById(R.id.llMum));
        assertEquals("张艺", text(main, R.id.btnUserInfo));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLiveEnter).getVisibility());

        tap(main.findViewById(R.id.btnUserInfo));
        UserInfoActivity info = follow(main, UserInfoActivity.class);
        assertEquals("张艺", text(info, R.id.tvNickName));
        assertEquals("男", text(info, R.id.tvSex));
        assertEquals("北京市 北京市 朝阳区", text(info, R.id.tvArea));
        assertEquals("1990-05-01", text(info, R.id.tvBirthDay));
        assertEquals("平面设计师", text(info, R.id.tvIntro));
        assertEquals("张艺", text(info, R.id.tvAuthorName));
        assertEquals("设计总监", text(info, R.id.tvProfessor));
    }

    @Test
    public void changeTheAvatar() throws Exception {
        UserInfoActivity info = profile();
        tap(info.findViewById(R.id.rlUserAvantar));
        Intent album = shadowOf(info).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());

        // The album's answer: the one picture picked
        File picked = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(server().files.get("head2.png"));
        }
        AlbumFile file = new AlbumFile();
        file.setPath(picked.getPath());
        file.setMimeType("image/png");
        AlbumActivity.sResult.onAction(new ArrayList<>(Collections.singletonList(file)));

        // The next launch is the cropper. It is only created, and whatever result code and intent
        // it has set are delivered back to the profile, which then uploads the result.
        Intent crop = shadowOf(info).getNextStartedActivity();
        ActivityController<UCropActivity> cropper = Robolectric.buildActivity(UCropActivity.class, crop).create();
        shadowOf(info).receiveResult(crop, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
        cropper.destroy();
        waitForToast("头像编辑成功");
        String head = field("head");
        assertNotEquals("/files/head1.png", head);
        assertEquals(head, UserContext.getUserInfo().head);
        // The new head path must differ from the old one, and its last segment must be a file the
        // server stored; for example, "/files/x.png" gives the name "x.png".
        assertTrue(server().files.containsKey(head.substring(head.lastIndexOf('/') + 1)));
    }

    @Test
    public void changeTheNickname() {
        UserInfoActivity info = profile();
        tap(info.findViewById(R.id.rlUserName));
        Fragment editor = editor(info);
        assertTrue(editor instanceof UserEditNickNameFragment);
        EditText content = editor.getView().findViewById(R.id.tvContent);
        assertEquals("张艺", content.getText().toString());
        content.setText("张艺设计");
        tap(editor.getView().findViewById(R.id.btnPublish));
        waitForToast("编辑用户名称成功");
        assertEquals("张艺设计", text(info, R.id.tvNickName));
        assertEquals("张艺设计", field("username"));
        assertEquals("张艺设计", UserContext.getUsername());
        assertNull(editor(info));

        // An emptied name closes the editor and sends nothing
        tap(info.findViewById(R.id.rlUserName));
        editor = editor(info);
        ((EditText) editor.getView().findViewById(R.id.tvContent)).setText("");
        tap(editor.getView().findViewById(R.id.btnPublish));
        settle();
        assertNull(editor(info));
        assertEquals("张艺设计", field("username"));
    }

    @Test
    public void changeTheSex() {
        UserInfoActivity info = profile();
        tap(info.findViewById(R.id.rlSex));
        Fragment editor = editor(info);
        assertTrue(editor instanceof UserEditSexFragment);
        // Choosing a sex saves at once with no publish button; the server stores "0", which the
        // profile shows as 女.
        tap(editor.getView().findViewById(R.id.rbFemale));
        waitFor(() -> "0".equals(field("sex")));
        settle();
        assertEquals("女", text(info, R.id.tvSex));
        assertEquals("0", UserContext.getUserInfo().sex);
        assertNull(editor(info));
    }

    @Test
    public void changeTheArea() {
        UserInfoActivity info = profile();
        tap(info.findViewById(R.id.rlArea));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's wheels are the children of the first NumberPicker's parent: index 0 for
        // province and index 2 for district. Value 1 on the district wheel gives 西城区.
        ViewGroup wheels = (ViewGroup) ((NumberPicker) findPicker(picker.getWindow().getDecorView())).getParent();
        assertEquals("北京市", ((NumberPicker) wheels.getChildAt(0)).getDisplayedValues()[0]);
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市 北京市 西城区", text(info, R.id.tvArea));
        waitFor(() -> "西城区".equals(field("district")));
        assertEquals("北京市", field("province"));
        assertEquals("北京市", field("city"));
        settle();
        // Opened again, the profile shows the new area
        assertEquals("北京市 北京市 西城区", text(launch(UserInfoActivity.class), R.id.tvArea));
    }

    /**
     * Depth-first search in child order; returns the first NumberPicker found, or null if the tree
     * has none.
     */
    private static View findPicker(View view) {
        if (view instanceof NumberPicker) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void changeTheBirthday() {
        UserInfoActivity info = profile();
        tap(info.findViewById(R.id.rlBirthDay));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1990, picker.getDatePicker().getYear());
        // DatePicker months count from 0, so (2000, 0, 2) is shown and stored as 2000-01-02.
        picker.updateDate(2000, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2000-01-02", text(info, R.id.tvBirthDay));
        waitFor(() -> "2000-01-02".equals(field("birthday")));
        settle();
        assertEquals("2000-01-02", text(launch(UserInfoActivity.class), R.id.tvBirthDay));
    }

    @Test
    public void changeTheIntro() {
        UserInfoActivity info = profile();
        tap(info.findViewById(R.id.rlUserIntro));
        Fragment editor = editor(info);
        assertTrue(editor instanceof UserEditIntroFragment);
        ((EditText) editor.getView().findViewById(R.id.tvContent)).setText("平面与字体设计师");
        tap(editor.getView().findViewById(R.id.btnPublish));
        waitForToast("编辑用户名称成功");
        assertEquals("平面与字体设计师", text(info, R.id.tvIntro));
        assertEquals("平面与字体设计师", field("intro"));
        assertNull(editor(info));
    }
}
