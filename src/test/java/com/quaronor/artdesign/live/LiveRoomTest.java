/*
 * Checks the rooms listed on the main screen and the posts inside one room against the stub
 * server's rooms and posts tables. Tests change those tables before or during a run, drive the
 * screens through the LiveScreens helpers, and wait for list counts to match. Paging is exercised
 * by stopping and restarting StubServer between two scrolls. The new-post tip is exercised by
 * moving the main looper's clock forward so that a check scheduled on it can run.
 */
package com.quaronor.artdesign.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.activitys.LiveDetailActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import stubserver.StubServer;

import java.time.Duration;

import org.junit.Test;

/**
 * G1, G2: the rooms on the 视觉 tab, and a room's posts with their paging and the update tip.
 */
public class LiveRoomTest extends LiveScreens {

    @Test
    public void aRoomFromTheLiveTabShowsItsPostsNewestFirst() {
        LiveDetailActivity room = openRoom(1);
        assertEquals("设计周开幕直播", text(room, R.id.tvTitle));
        // The room as the server holds it now: this visit counted.
        assertEquals(6, server().table("rooms").get("101").get("view_count").getAsInt());
        assertEquals("6", text(room, R.id.tvDesc));
        View list = posts(room);
        assertEquals("设计周开幕式现场。", text(row(list, 0), R.id.tvContent));
        // Four rows: the room itself at 0, then three posts, the newest first.
        assertEquals(4, count(list));
        assertEquals("嘉宾致辞", text(row(list, 1), R.id.tvLiveContent));
        assertEquals("现场图片", text(row(list, 2), R.id.tvLiveContent));
        assertEquals("开幕式即将开始", text(row(list, 3), R.id.tvLiveContent));
        assertEquals("张艺", text(row(list, 3), R.id.tvAuthorName));
        // A viewer has no publishing bar.
        assertEquals(View.GONE, room.findViewById(R.id.llBottom).getVisibility());

        // Calling onLoadMore directly asks for the next page; because the server has no more
        // posts, the toast shows and the count stays at 4.
        room.onLoadMore();
        waitForToast("没有更多直播内容哦");
        assertEquals(4, count(list));
    }

    @Test
    public void aRoomRowShowsTheCoverAgainAfterARowWithout() {
        // An empty cover for room 103 makes its row fall back to the loading placeholder.
        server().table("rooms").get("103").addProperty("cover", "");
        agreeProtocol();
        RecyclerView rooms = rows(liveTab(launch(MainActivity.class)));
        // A holder bound to room 101, then, recycled, to room 103 (no cover), then to 101 again.
        RecyclerView.ViewHolder holder = rooms.findViewHolderForAdapterPosition(1);
        ImageView image = holder.itemView.findViewById(R.id.ivImg);
        // Waits until room 101's real cover has replaced the placeholder.
        waitFor(() -> image.getDrawable() != null
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.mipmap.img_pic_loading);
        // Binding the same holder to position 0 (room 103) has to reset the image to the
        // placeholder instead of keeping 101's cover.
        rooms.getAdapter().onBindViewHolder(holder, 0);
        assertEquals(R.mipmap.img_pic_loading, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Binding back to position 1 has to load a cover again, so a holder that lost its image
        // gets it back.
        rooms.getAdapter().onBindViewHolder(holder, 1);
        waitFor(() -> image.getDrawable() != null
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.mipmap.img_pic_loading);
    }

    @Test
    public void aNewPostRaisesTheTipAndAPullShowsItFirst() {
        LiveDetailActivity room = openRoom(1);
        JsonObject post = new JsonObject();
        post.addProperty("id", "90");
        post.addProperty("room_id", "101");
        post.addProperty("user_id", "1");
        post.addProperty("title", "颁奖开始");
        post.addProperty("type", "text");
        post.addProperty("is_show", "1");
        // An add_time one second after now, in seconds, makes this post newer than every post
        // already shown.
        post.addProperty("add_time", System.currentTimeMillis() / 1000 + 1);
        post.add("images", new JsonArray());
        server().table("posts").put("90", post);

        View tip = room.findViewById(R.id.tvLiveContentNewsTips);
        // Moves the main looper 30 seconds forward so that the room's timed check for new posts
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("发现有1条直播内容更新，请下拉刷新查看", text(room, R.id.tvLiveContentNewsTips));

        PullLoadMoreRecyclerView list = room.findViewById(R.id.plLiveContent);
        list.refresh();
        // The pull reloads from the first page, and the new post takes row 1, just under the room
        // row.
        waitFor(() -> count(list) == 5);
        assertEquals("颁奖开始", text(row(list, 1), R.id.tvLiveContent));
        assertTrue(!list.isRefreshing());
    }

    @Test
    public void aRoomGoneFromTheServerStaysAsTheListShowedIt() {
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        View rooms = liveTab(main);
        // Room 101 is removed after the list has loaded it, so the tap opens a room the server no
        // longer has.
        server().table("rooms").remove("101");
        tap(row(rooms, 1));
        LiveDetailActivity room = follow(main, LiveDetailActivity.class);
        settle();
        // Neither the room nor its posts come back; the room keeps what the list showed.
        assertEquals("设计周开幕直播", text(room, R.id.tvTitle));
        assertFalse(room.isFinishing());
    }

    /** Scrolls the rooms to their end, as a user asking for the next page. */
    private static void scrollToEnd(View list) {
        // Lays the list out in a fixed 1080 by 1920 area; scrolling all the way up and then far
        // down makes a real scroll toward the end, which is what the list reacts to by asking for
        // the next page.
        RecyclerView rows = ((PullLoadMoreRecyclerView) list).getRecyclerView();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.scrollBy(0, -1_000_000);
        rows.scrollBy(0, 1_000_000);
    }

    @Test
    public void loadMoreAppendsTheNextPageAfterAFailureAndAPullStartsOver() throws Exception {
        // 97 copies plus the three rooms the server starts with make 100, two pages of 50;
        // start_time falls with i, so the copies always come in the same order.
        for (int i = 0; i < 97; i++) {
            JsonObject room = server().table("rooms").get("102").deepCopy();
            room.addProperty("id", "r" + i);
            room.addProperty("room_id", "r" + i);
            room.addProperty("start_time", 1600000000 - i);
            server().table("rooms").put("r" + i, room);
        }
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        tap(main.findViewById(R.id.llView));
        View list = main.findViewById(R.id.plLive);
        waitFor(() -> count(list) == 50);

        // While the server is stopped, the request for page 2 fails and adds nothing; after the
        // restart, a second scroll must ask for page 2 again and bring the count to 100.
        StubServer.stop();
        scrollToEnd(list);
        settle();
        StubServer.start();
        scrollToEnd(list);
        waitFor(() -> count(list) == 100);

        // With one room removed, a pull starts over at page 1 and shows 50 rows instead of adding
        // to the 100.
        server().table("rooms").remove("r0");
        ((PullLoadMoreRecyclerView) list).refresh();
        waitFor(() -> count(list) == 50);
    }
}
