/*
 * Exercises the live centre and an admin's room through the screen helpers of LiveScreens. The
 * tests cover who may enter the centre, its two lists, publishing picture and video posts, a
 * server refusal, the size limit, deleting a post and banning a commenter. Most tests start from
 * openAdminRoom, which logs in, opens the first room from the centre and waits until its four rows
 * show. Album picks go straight into the publish form fragments through taskPicture and takeVideo,
 * using lists built by picked over temporary files whose bytes are then checked in the fake
 * server's file store. Some tests change the server tables before or during the test to provoke a
 * refusal or an unusual name.
 */
package com.quaronor.artdesign.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.ui.activitys.LiveCenterActivity;
import com.quaronor.artdesign.ui.activitys.LiveDetailActivity;
import com.quaronor.artdesign.ui.activitys.LivePublishActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.fragments.LivePublishPicFragment;
import com.quaronor.artdesign.ui.fragments.LivePublishVideoFragment;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * G9 to G13: the live centre of a live admin (seed user 1), and in an admin's room publishing,
 * deleting and banning. Room 101's rows: 0 the room, 1 嘉宾致辞, 2 现场图片 (commented on by 李设),
 * 3 开幕式即将开始.
 */
public class LiveAdminTest extends LiveScreens {

    /**
     * Takes the page-th fragment, in fragment-manager order, whose view holds a plLive list. The
     * final get() throws if fewer than page + 1 such fragments exist.
     */
    private static View list(LiveCenterActivity centre, int page) {
        Fragment fragment = centre.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(R.id.plLive) != null)
                .skip(page).findFirst().get();
        return fragment.getView().findViewById(R.id.plLive);
    }

    /** Room 101 as its admin opens it from the live centre. */
    private LiveDetailActivity openAdminRoom() {
        login();
        LiveCenterActivity centre = launch(LiveCenterActivity.class);
        View rooms = list(centre, 0);
        // The centre lists two rooms, and row 0 is room 101, the room the publish tests post into.
        waitFor(() -> count(rooms) == 2);
        tap(row(rooms, 0));
        LiveDetailActivity room = follow(centre, LiveDetailActivity.class);
        // Waiting for all four rows and then settling makes sure that later taps hit rows that are
        // already bound.
        waitFor(() -> count(posts(room)) == 4);
        settle();
        return room;
    }

    private static File file(String name, int size) throws IOException {
        // Each call makes its own temporary directory, so two files with the same name never
        // collide. The file holds size zero bytes.
        File file = new File(Files.createTempDirectory("live").toFile(), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * The size is passed separately from the file, so a test can claim more bytes than the file
     * has. The oversize test does this, declaring 5,000,000,000 for a 3000-byte file.
     */
    private static ArrayList<AlbumFile> picked(File file, long size, int mediaType, String mimeType) {
        AlbumFile picked = new AlbumFile();
        picked.setPath(file.getPath());
        picked.setThumbPath(file.getPath());
        picked.setSize(size);
        picked.setMediaType(mediaType);
        picked.setMimeType(mimeType);
        // Wrapped in a new ArrayList so that the list can be changed.
        return new ArrayList<>(Collections.singletonList(picked));
    }

    /**
     * Looks up the fields inside the content fragment's container, because the activity's own
     * header also uses the tvTitle id, which the header checks read.
     */
    private static void fill(LivePublishActivity publish, String title, String content) {
        ((EditText) publish.findViewById(R.id.content).findViewById(R.id.tvTitle)).setText(title);
        ((EditText) publish.findViewById(R.id.content).findViewById(R.id.tvContent)).setText(content);
    }

    @Test
    public void aLiveAdminReachesTheLiveCentreFromTheMineTab() {
        login();
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        // llMum opens the mine tab, where a live admin sees the enter button.
        tap(main.findViewById(R.id.llMum));
        View enter = main.findViewById(R.id.btnLiveEnter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        tap(enter);
        LiveCenterActivity centre = follow(main, LiveCenterActivity.class);
        // The centre's header names the logged-in admin.
        assertEquals("直播员：张艺", text(centre, R.id.tvUserName));
        View rooms = list(centre, 0);
        waitFor(() -> count(rooms) == 2);
        assertEquals("设计周开幕直播", text(row(rooms, 0), R.id.tvTitle));
        assertEquals("毕业展回顾", text(row(rooms, 1), R.id.tvTitle));

        ((TabLayout) centre.findViewById(R.id.tab)).getTabAt(1).select();
        View mine = list(centre, 1);
        // The second tab lists only the rooms this admin runs, which is one of the two.
        waitFor(() -> count(mine) == 1);
        assertEquals("设计周开幕直播", text(row(mine, 0), R.id.tvTitle));

        tap(row(rooms, 0));
        LiveDetailActivity room = follow(centre, LiveDetailActivity.class);
        waitFor(() -> count(posts(room)) == 4);
        // An admin sees the bottom publish bar and the admin controls on each post; row 1 is the
        // first post.
        assertEquals(View.VISIBLE, room.findViewById(R.id.llBottom).getVisibility());
        assertEquals(View.VISIBLE, row(posts(room), 1).findViewById(R.id.llAdmin).getVisibility());
    }

    @Test
    public void theLiveCentreIsHiddenFromOthersAndRefusedToThem() {
        // Logs in as a different seed account that is not a live admin; waitFor covers the login
        // finishing asynchronously.
        UserLogic.login("13800000002", PASSWORD);
        waitFor(UserContext::isLogin);
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        tap(main.findViewById(R.id.llMum));
        assertEquals(View.GONE, main.findViewById(R.id.btnLiveEnter).getVisibility());

        // Opening the centre directly, without the hidden button, still ends in a refusal toast.
        launch(LiveCenterActivity.class);
        waitForToast("您不是直播管理员");
    }

    @Test
    public void aPicturePostIsPublished() throws IOException {
        LiveDetailActivity room = openAdminRoom();
        tap(room.findViewById(R.id.publishPic));
        LivePublishActivity publish = follow(room, LivePublishActivity.class);
        assertEquals("发布图文", text(publish, R.id.tvTitle));
        LivePublishPicFragment form = (LivePublishPicFragment) publish.getSupportFragmentManager().findFragmentById(R.id.content);

        // On an empty form the checks run in the order title, content, picture, and each tap shows
        // the first check that fails.
        tap(publish.findViewById(R.id.btnPublish));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        fill(publish, "颁奖嘉宾", "");
        tap(publish.findViewById(R.id.btnPublish));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        fill(publish, "颁奖嘉宾", "嘉宾合影");
        tap(publish.findViewById(R.id.btnPublish));
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // The add cell opens the album; what the user picks there comes back to the form.
        RecyclerView cells = rows(publish.findViewById(R.id.recyclerview));
        // Position 0 is the add cell, and tapping it starts an activity from the album library.
        tap(cells.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.publishType));
        assertTrue(shadowOf(publish).getNextStartedActivity().getComponent().getClassName().startsWith("com.yanzhenjie.album"));
        File picture = file("合影.png", 64);
        // Delivers the pick straight to the form, in the same way the album's result would arrive.
        form.taskPicture(picked(picture, 64, AlbumFile.TYPE_IMAGE, "image/png"));
        // The picture is added beside the add cell, which gives two cells.
        assertEquals(2, rows(publish.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        tap(publish.findViewById(R.id.btnPublish));
        waitForToast("发布成功");
        // A successful publish closes the form.
        assertTrue(publish.isFinishing());
        JsonObject post = server().table("posts").values().stream()
                .filter(p -> p.get("title").getAsString().equals("颁奖嘉宾")).findFirst().get();
        assertEquals("101", post.get("room_id").getAsString());
        assertEquals("嘉宾合影", post.get("_content").getAsString());
        JsonArray images = post.getAsJsonArray("images");
        assertEquals(1, images.size());
        String stored = images.get(0).getAsString();
        // The stored image URL ends in the file name under which the fake server kept the upload,
        // and those 64 bytes match the picked file.
        assertEquals(64, server().files.get(stored.substring(stored.lastIndexOf('/') + 1)).length);
    }

    @Test
    public void aRefusedPublishShowsTheServersText() throws IOException {
        LiveDetailActivity room = openAdminRoom();
        tap(room.findViewById(R.id.publishPic));
        LivePublishActivity publish = follow(room, LivePublishActivity.class);
        // Emptying the room's _admins list after the form has opened makes the server refuse the
        // publish request itself.
        server().table("rooms").get("101").add("_admins", new JsonArray());
        fill(publish, "颁奖嘉宾", "嘉宾合影");
        ((LivePublishPicFragment) publish.getSupportFragmentManager().findFragmentById(R.id.content))
                .taskPicture(picked(file("合影.png", 64), 64, AlbumFile.TYPE_IMAGE, "image/png"));
        tap(publish.findViewById(R.id.btnPublish));
        waitForToast("您不是该直播间的管理员");
        assertFalse(publish.isFinishing());
        // There are still only the three seeded posts, so nothing was added.
        assertEquals(3, server().table("posts").size());
    }

    @Test
    public void aVideoPostIsUploadedAndPublished() throws IOException {
        LiveDetailActivity room = openAdminRoom();
        tap(room.findViewById(R.id.publishVideo));
        LivePublishActivity publish = follow(room, LivePublishActivity.class);
        assertEquals("发布视频", text(publish, R.id.tvTitle));
        LivePublishVideoFragment form = (LivePublishVideoFragment) publish.getSupportFragmentManager().findFragmentById(R.id.content);
        fill(publish, "颁奖现场", "颁奖视频");
        tap(publish.findViewById(R.id.btnPublish));
        // Title and content are set, so the only check that fails is the missing video.
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());

        File video = file("颁奖.mp4", 3000);
        form.takeVideo(picked(video, 3000, AlbumFile.TYPE_VIDEO, "video/mp4"));
        tap(publish.findViewById(R.id.btnPublish));
        waitForToast("发布成功");
        JsonObject post = server().table("posts").values().stream()
                .filter(p -> p.get("title").getAsString().equals("颁奖现场")).findFirst().get();
        // The uploaded video's address sits under videos.path.SD, and its last segment names the
        // stored 3000 bytes.
        String path = post.getAsJsonObject("videos").getAsJsonObject("path").get("SD").getAsString();
        assertEquals(3000, server().files.get(path.substring(path.lastIndexOf('/') + 1)).length);
    }

    @Test
    public void aVideoOverTheSizeLimitIsNotSent() throws IOException {
        LiveDetailActivity room = openAdminRoom();
        tap(room.findViewById(R.id.publishVideo));
        LivePublishActivity publish = follow(room, LivePublishActivity.class);
        fill(publish, "颁奖现场", "颁奖视频");
        ((LivePublishVideoFragment) publish.getSupportFragmentManager().findFragmentById(R.id.content))
                .takeVideo(picked(file("颁奖.mp4", 3000), 5_000_000_000L, AlbumFile.TYPE_VIDEO, "video/mp4"));
        // The declared size of 5,000,000,000 is over the limit although the file itself has only
        // 3000 bytes, so the check uses the size the album reported.
        tap(publish.findViewById(R.id.btnPublish));
        assertEquals("文件超过限制", ShadowToast.getTextOfLatestToast());
        settle();
        // Settling and then finding the vod table empty shows that no upload was started.
        assertTrue(server().table("vod").isEmpty());
    }

    @Test
    public void anAdminDeletesAPost() {
        LiveDetailActivity room = openAdminRoom();
        // Row 3's delete button removes server post "1". That leaves three rows, with the picture
        // post still at row 2.
        tap(row(posts(room), 3).findViewById(R.id.btnDelete));
        waitForToast("删除成功");
        assertNull(server().table("posts").get("1"));
        assertEquals(3, count(posts(room)));
        assertEquals("现场图片", text(row(posts(room), 2), R.id.tvLiveContent));
    }

    @Test
    public void anAdminBansACommenter() {
        LiveDetailActivity room = openAdminRoom();
        // Row 2 is the post that has a comment, and its comments sit in a nested RecyclerView.
        RecyclerView comments = rows(row(posts(room), 2).findViewById(R.id.commentList));
        tap(comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete));
        // The delete button on a comment opens a confirmation dialog fragment tagged
        // forbiddenWordConfirm.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("forbiddenWordConfirm")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("禁言成功");
        // User 2, who wrote the comment, is now flagged _banned on the server.
        assertTrue(server().table("users").get("2").get("_banned").getAsBoolean());
    }

    /** Fills the form and picks a file, recreates the screen as after a rotation, and publishes. */
    private static void publishAfterARecreate(LiveDetailActivity room, int button, String title, String content,
                                              java.util.function.Consumer<Fragment> pick) {
        // Clears earlier toasts so that waitForToast below cannot match the success toast of a
        // previous publish.
        ShadowToast.reset();
        tap(room.findViewById(button));
        // Built with a controller instead of follow so that the same screen can be recreated;
        // setup takes it through create, start and resume.
        ActivityController<LivePublishActivity> controller = Robolectric.buildActivity(
                LivePublishActivity.class, shadowOf(room).getNextStartedActivity()).setup();
        fill(controller.get(), title, content);
        // pick receives the form fragment in the content container and must cast it to its own
        // type.
        pick.accept(controller.get().getSupportFragmentManager().findFragmentById(R.id.content));
        // Recreates the activity as a rotation would, after which controller.get() returns the new
        // instance.
        controller.recreate();
        LivePublishActivity publish = controller.get();
        assertEquals(title, text(publish.findViewById(R.id.content), R.id.tvTitle));
        assertEquals(content, text(publish.findViewById(R.id.content), R.id.tvContent));
        // Publishing succeeds only if the picked file also survived the recreate, because a form
        // without one shows a please-choose toast instead.
        tap(publish.findViewById(R.id.btnPublish));
        waitForToast("发布成功");
        // Tears the activity down so that the next call starts fresh.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPublishFormKeepsWhatWasTypedAndPickedWhenTheScreenIsRecreated() throws IOException {
        LiveDetailActivity room = openAdminRoom();
        File picture = file("合影.png", 64);
        // A picture post and then a video post, each published from its own recreated form.
        publishAfterARecreate(room, R.id.publishPic, "颁奖嘉宾", "嘉宾合影", form -> ((LivePublishPicFragment) form)
                .taskPicture(picked(picture, 64, AlbumFile.TYPE_IMAGE, "image/png")));
        File video = file("颁奖.mp4", 3000);
        publishAfterARecreate(room, R.id.publishVideo, "颁奖现场", "颁奖视频", form -> ((LivePublishVideoFragment) form)
                .takeVideo(picked(video, 3000, AlbumFile.TYPE_VIDEO, "video/mp4")));
    }

    @Test
    public void aCommentersNameShowsAsWrittenInTheRowAndTheBanQuestion() {
        // Angle brackets in the commenter's name check that the name is shown literally rather
        // than read as markup.
        server().table("users").get("2").addProperty("username", "<<李设>>");
        LiveDetailActivity room = openAdminRoom();
        View comment = rows(row(posts(room), 2).findViewById(R.id.commentList)).findViewHolderForAdapterPosition(0).itemView;
        // The comment row starts with the name exactly as written, followed by a space.
        assertTrue(text(comment, R.id.tvComment).startsWith("<<李设>> "));
        tap(comment.findViewById(R.id.btnDelete));
        AlertDialog dialog = (AlertDialog) ((DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("forbiddenWordConfirm")).getDialog();
        // The ban question quotes the same literal name.
        assertEquals("禁止<<李设>>评论？", shadowOf(dialog).getMessage().toString());
    }
}
