/*
 * Drives a live room's post rows the way a viewer would, using the room that openRoom(1) from
 * LiveScreens opens, and checks both the screen and what the stub server recorded. Each test taps
 * a view found through row(posts(room), n), then waits with waitFor or waitForToast for the server
 * round trip. It calls settle before reading the row again, so that the adapter has rebound it.
 * Tests that need a signed-in viewer call login() before openRoom, and the others rely on being
 * signed out. Server state is read back through server().marked, marks and table, so each check
 * covers both the request and how it is shown.
 */
package com.quaronor.artdesign.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.JsonObject;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.activitys.LiveDetailActivity;
import com.quaronor.artdesign.ui.activitys.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * G3 to G8: what a viewer does with a room's posts: likes, comments (and a ban's appeal), pictures,
 * a video, and sharing the room. Rows: 0 the room, 1 嘉宾致辞 (video), 2 现场图片, 3 开幕式即将开始.
 */
public class LivePostTest extends LiveScreens {

    @Test
    public void aLikeIsSentAndShownAndASecondTapTakesItBack() {
        // Login has to happen before openRoom so that the room is opened by a signed-in viewer;
        // the next test shows that without it the like tap leads to the login screen.
        login();
        LiveDetailActivity room = openRoom(1);
        tap(row(posts(room), 3).findViewById(R.id.btnLike));
        // The like is sent asynchronously, so the test polls the server's mark and waits for the
        // request to land before it checks anything on screen.
        waitFor(() -> server().marked("post_like", "1", "1"));
        // settle lets the row rebind after the reply; without it the like list could still show
        // the state from before the tap.
        settle();
        assertEquals("张艺", text(row(posts(room), 3), R.id.tvLikeList));
        assertEquals(View.VISIBLE, row(posts(room), 3).findViewById(R.id.llLike).getVisibility());

        // A second tap on the same button takes the like back, and the wait is on the mark going
        // away, which proves the server no longer holds that like.
        tap(row(posts(room), 3).findViewById(R.id.btnLike));
        waitFor(() -> !server().marked("post_like", "1", "1"));
        settle();
        // When no likes are left, the whole like area is hidden rather than shown empty.
        assertEquals(View.GONE, row(posts(room), 3).findViewById(R.id.llLike).getVisibility());
    }

    @Test
    public void aLikeOrCommentWithoutLoginGoesToLogin() {
        LiveDetailActivity room = openRoom(1);
        tap(row(posts(room), 3).findViewById(R.id.btnLike));
        // getNextStartedActivity removes the start it returns, so the later check sees only the
        // intent that the comment tap started.
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        tap(row(posts(room), 3).findViewById(R.id.btnComment));
        next = shadowOf(room).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // settle gives any like request the tap might have sent time to be recorded, so the check
        // after it really shows that no post_like mark ending in "|1" was made.
        settle();
        assertTrue(server().marks.stream().noneMatch(m -> m.startsWith("post_like|") && m.endsWith("|1")));
    }

    /** Types into the comment box over the room and sends it. */
    private static void send(LiveDetailActivity room, String text) {
        // The comment box belongs to the room, not to the post row, so it is found from the
        // activity; in these tests it is used only after a post's comment button was tapped.
        View box = room.findViewById(R.id.llLiveComment);
        ((EditText) box.findViewById(R.id.tvContent)).setText(text);
        tap(box.findViewById(R.id.btnPublish));
    }

    @Test
    public void aCommentIsSentAndShownUnderThePost() {
        login();
        LiveDetailActivity room = openRoom(1);
        tap(row(posts(room), 3).findViewById(R.id.btnComment));
        // Empty text is refused on the device, and the toast is read at once with no wait, so this
        // check needs no server round trip.
        send(room, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        send(room, "开幕式很精彩");
        waitForToast("评论成功");
        // The stored comment is found by its text, not by a key; get() fails the test if no stored
        // comment matches.
        JsonObject comment = server().table("comments").values().stream()
                .filter(c -> c.get("content").getAsString().equals("开幕式很精彩")).findFirst().get();
        assertEquals("live", comment.get("type").getAsString());
        assertEquals("1", comment.get("article_id").getAsString());
        assertEquals("1", comment.get("uid").getAsString());
        // After a send the box's container has no child views left, so the input is taken down
        // rather than just cleared.
        assertEquals(0, ((ViewGroup) room.findViewById(R.id.llLiveComment)).getChildCount());
        // The new comment appears in the post's own nested comment list as its single item,
        // showing the author's name, a space, then the text.
        RecyclerView comments = rows(row(posts(room), 3).findViewById(R.id.commentList));
        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals("张艺 开幕式很精彩",
                text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.tvComment));
    }

    @Test
    public void aCommentShowsItsTextAsTyped() {
        login();
        LiveDetailActivity room = openRoom(1);
        tap(row(posts(room), 3).findViewById(R.id.btnComment));
        // Angle brackets and a "<" comparison would be changed by any markup handling, so the row
        // has to show this text exactly as it was typed.
        send(room, "<<艺术与设计>>开幕式 1<2");
        waitForToast("评论成功");
        RecyclerView comments = rows(row(posts(room), 3).findViewById(R.id.commentList));
        assertEquals("张艺 <<艺术与设计>>开幕式 1<2",
                text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.tvComment));
    }

    @Test
    public void aBannedCommenterIsOfferedAnAppealAndSendsIt() {
        login();
        // The ban is set before the room opens, so the first send is refused and answered with the
        // appeal dialog instead of a stored comment.
        server().banFromLiveComments("1", true);
        LiveDetailActivity room = openRoom(1);
        tap(row(posts(room), 3).findViewById(R.id.btnComment));
        send(room, "开幕式很精彩");
        // The dialog is a DialogFragment added under a tag after the server replies, so the test
        // polls the fragment manager for that tag before reading its dialog.
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("forbiddenWordAppeal") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("forbiddenWordAppeal")).getDialog();
        assertTrue(dialog.isShowing());
        // Accepting turns the same comment box into an appeal box, as its new hint shows, and the
        // next send goes to the appeals table.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        View box = room.findViewById(R.id.llLiveComment);
        assertEquals("请输入申诉理由", ((EditText) box.findViewById(R.id.tvContent)).getHint().toString());
        send(room, "我没有违规");
        waitForToast("申诉提交成功");
        JsonObject appeal = server().table("appeals").values().iterator().next();
        assertEquals("1", appeal.get("uid").getAsString());
        assertEquals("我没有违规", appeal.get("content").getAsString());
        // The refused comment must never have been stored.
        assertFalse(server().table("comments").values().stream()
                .anyMatch(c -> c.get("content").getAsString().equals("开幕式很精彩")));
    }

    @Test
    public void picturesOpenInTheGalleryAndTheVideoPostHoldsItsVideo() {
        LiveDetailActivity room = openRoom(1);
        // Row 2 is the picture post, and its extra list holds one item for each of its two images.
        RecyclerView pictures = rows(row(posts(room), 2).findViewById(R.id.rvLiveExtra));
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Only the end of the class name is checked, so the gallery screen may live in any
        // package.
        tap(pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivImg));
        Intent gallery = shadowOf(room).getNextStartedActivity();
        assertTrue(gallery.getComponent().getClassName().endsWith("GalleryActivity"));

        // Row 1, the video post, uses the same extra list id but binds a player whose source ends
        // in the post's video file.
        RecyclerView video = rows(row(posts(room), 1).findViewById(R.id.rvLiveExtra));
        AliyunVodPlayerView player = video.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_view);
        assertTrue(player.getSourceUrl().endsWith("/files/p3.mp4"));
    }

    @Test
    public void bothShareButtonsOpenTheShareBoardAndBackCloses() {
        LiveDetailActivity room = openRoom(1);
        tap(room.findViewById(R.id.btnMore));
        // The share stand-in has no platform app, so opening the board ends in this answer.
        waitForToast("分享失败");
        // Clearing the toast makes the second wait prove that the forward button raised a toast of
        // its own instead of finding the first one.
        ShadowToast.reset();
        tap(room.findViewById(R.id.btnFoward));
        waitForToast("分享失败");
        tap(room.findViewById(R.id.btnBack));
        assertTrue(room.isFinishing());
    }
}
