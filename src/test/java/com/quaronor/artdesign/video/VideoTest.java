/*
 * Exercises the video page of the 视觉 tab against the server's videos table. Category tags and the
 * more popup pick which list fragment is shown, and lists page and refresh. Rows open the detail
 * screen, where likes, favourites, sharing and comments reach the server. The static helpers find
 * a category's list by its cid argument and find rows by title, scrolling so each row is bound
 * before it is read. Tests add rows with copyRow before the screen loads so the lists include
 * them.
 */
package com.quaronor.artdesign.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.JsonObject;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.article.ScreenTest;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.MyFavoriteActivity;
import com.quaronor.artdesign.ui.activitys.VideoDetailActivity;
import com.quaronor.artdesign.ui.fragments.FavoriteVideoFragment;
import com.quaronor.artdesign.ui.fragments.MainVideoFragment;
import com.quaronor.artdesign.ui.fragments.MainViewFragment;
import com.quaronor.artdesign.ui.fragments.VideoListFragment;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The 视觉 tab's videos: categories, the "more" popup, lists, and the video screen (E1 to E3).
 */
public class VideoTest extends ScreenTest {

    /** The main screen on the 视觉 tab's "视频" page. */
    MainActivity videoPage() {
        // Opens the 视觉 tab, then the second tab of its TabLayout, whose first child is the strip
        // holding the tab views.
        MainActivity main = main();
        tap(main.findViewById(R.id.llView));
        settle();
        TabLayout tabs = fragment(main, MainViewFragment.class, f -> true).getView().findViewById(R.id.tab);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        settle();
        return main;
    }

    static RecyclerView videos(MainActivity main, int cid) {
        // Several list fragments can exist, one per category, so only the one attached with the
        // matching cid argument is taken.
        VideoListFragment list = fragment(main, VideoListFragment.class, f -> f.isAdded() && f.getArguments().getInt("cid") == cid);
        return ((PullLoadMoreRecyclerView) list.getView().findViewById(R.id.plVideo)).getRecyclerView();
    }

    static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    static RecyclerView.ViewHolder videoRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling first lays out the row at i before its title is read.
            list.scrollToPosition(i);
            if (title.equals(title(list, i))) {
                return row(list, i);
            }
        }
        // fail throws, so the null return is never reached.
        fail("no row for " + title);
        return null;
    }

    VideoDetailActivity openVideo(MainActivity main, String title) {
        tap(videoRow(videos(main, 1), title).itemView);
        // The detail screen starts only after the tap has been handled, so the test waits until a
        // start is recorded before following it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return follow(main, VideoDetailActivity.class);
    }

    static void copyVideos(int count, String cid) {
        for (int i = 0; i < count; i++) {
            // Each copy of row 3 gets an id made of cid, "0" and the index joined as text; for
            // example, cid 1 and i 12 give 1012. Its publish time falls by one per copy, so the
            // list order is fixed.
            JsonObject v = copyRow("videos", "3", "id", cid + "0" + i);
            v.addProperty("category_id", cid);
            v.addProperty("title", "片段" + i);
            v.addProperty("publish_time", 1600000000 - i);
        }
    }

    @Test
    public void aVideoRowShowsTheCoverAgainAfterARowWithout() {
        // Adds a third row with an empty cover to category 1, so the list mixes rows with and
        // without a cover before positions 0 and 2 are checked.
        copyRow("videos", "1", "id", "109").addProperty("cover", "");
        server().table("videos").get("109").addProperty("publish_time", 1600000000);
        MainActivity main = videoPage();
        waitFor(() -> videos(main, 1).getAdapter().getItemCount() == 3);
        rebindShowsTheCover(videos(main, 1), 0, 2);
    }

    @Test
    public void categoriesAndTheMorePopupPickTheList() {
        MainActivity main = videoPage();
        TagFlowLayout tags = fragment(main, MainVideoFragment.class, f -> true).getView().findViewById(R.id.tabVideoList);
        // Category 1 is selected at start and holds two videos, so the empty view stays hidden.
        assertEquals(2, tags.getChildCount());
        RecyclerView animation = videos(main, 1);
        waitFor(() -> animation.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, ((View) animation.getParent().getParent()).findViewById(R.id.emptyView).getVisibility());
        assertEquals("定格动画幕后", title(animation, 0));

        tap(fragment(main, MainVideoFragment.class, f -> true).getView().findViewById(R.id.btnMore));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Picking the second tag in the popup closes it, switches to category 2, and moves the
        // selection of the tags on the page to index 1.
        tap(((ViewGroup) popup.getContentView().findViewById(R.id.tabVideoList)).getChildAt(1));
        assertFalse(popup.isShowing());
        settle();
        RecyclerView documentary = videos(main, 2);
        waitFor(() -> documentary.getAdapter().getItemCount() == 1);
        assertEquals("一座美术馆的诞生", title(documentary, 0));
        assertEquals(1, (int) tags.getSelectedList().iterator().next());

        tap(tags.getChildAt(0));
        settle();
        // Going back to the first tag shows category 1's two videos again without another wait.
        assertEquals(2, videos(main, 1).getAdapter().getItemCount());
    }

    @Test
    public void loadMoreBringsTheWholeNextPageAndRefreshStartsOver() {
        // 55 copies plus the two videos already in category 1 make 57. The first page holds 50, so
        // load-more should bring the other 7.
        copyVideos(55, "1");
        MainActivity main = videoPage();
        RecyclerView list = videos(main, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 50);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() >= 57);
        settle();
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            titles.add(title(list, i));
        }
        assertEquals(57, list.getAdapter().getItemCount());
        // 57 distinct titles show that the second page appended new rows instead of repeating the
        // first.
        assertEquals(57, titles.size());

        copyRow("videos", "1", "id", "90").addProperty("title", "新片");
        // The latest publish time puts the new row at the top after the refresh.
        server().table("videos").get("90").addProperty("publish_time", 1800000000);
        ((PullLoadMoreRecyclerView) list.getParent()).refresh();
        waitFor(() -> list.getAdapter().getItemCount() == 50);
        assertEquals("新片", title(list, 0));
        // After the end was reached, a pull lets load-more bring the next page again.
        scrollToEnd(list);
        // With 58 rows on the server, the first page again holds 50 and load-more brings the other
        // 8.
        waitFor(() -> list.getAdapter().getItemCount() == 58);
    }

    @Test
    public void aVideoOpensFromTheListAndFromFavourites() {
        MainActivity main = videoPage();
        VideoDetailActivity detail = openVideo(main, "定格动画幕后");
        assertEquals("定格动画幕后", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((AliyunVodPlayerView) detail.findViewById(R.id.video_view)).getSourceUrl().endsWith("/files/v2.mp4"));
        // After follow, no further start of the detail screen is pending, so the tap opened it
        // once.
        assertEquals(0, started(main, VideoDetailActivity.class));

        // Row 1 is deleted while the list still shows 水墨动画片段, so tapping that row must end in the
        // not-found toast.
        server().table("videos").remove("1");
        tap(videoRow(videos(main, 1), "水墨动画片段").itemView);
        waitForToast("视频不存在");

        login();
        // Row 1 is restored as a copy of row 3, so the favourite opens with row 3's title.
        copyRow("videos", "3", "id", "1");
        MyFavoriteActivity favourites = launch(MyFavoriteActivity.class);
        tap(((ViewGroup) ((TabLayout) favourites.findViewById(R.id.tab)).getChildAt(0)).getChildAt(1));
        settle();
        FavoriteVideoFragment page = fragment(favourites, FavoriteVideoFragment.class, f -> true);
        RecyclerView list = ((PullLoadMoreRecyclerView) page.getView().findViewById(R.id.plVideo)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        tap(row(list, 0).itemView);
        detail = follow(favourites, VideoDetailActivity.class);
        assertEquals("一座美术馆的诞生", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aVideoIsLikedCollectedAndShared() {
        // A like mark that is already present gives the starting count of 1.
        server().marks.add("video_like|2|1");
        login();
        VideoDetailActivity detail = openVideo(videoPage(), "水墨动画片段");
        TextView count = detail.findViewById(R.id.tvLike);
        assertEquals("点赞（1）", count.getText().toString());
        tap(detail.findViewById(R.id.btnLike));
        waitForToast("点赞成功");
        assertTrue(server().marked("video_like", "1", "1"));
        assertEquals("点赞（2）", count.getText().toString());
        assertEquals(R.mipmap.ic_article_wzdz_dz, imageOf(detail.findViewById(R.id.ivDianZan)));
        tap(detail.findViewById(R.id.btnLike));
        waitForToast("取消点赞成功");
        assertFalse(server().marked("video_like", "1", "1"));
        assertEquals("点赞（1）", count.getText().toString());

        ImageView favorite = detail.findViewById(R.id.btnFavorite);
        // The video starts as collected, so the first tap removes it and the second adds it back.
        assertEquals(R.mipmap.ic_article_ysc, imageOf(favorite));
        tap(favorite);
        waitForToast("取消收藏视频成功");
        assertFalse(server().marked("video_collect", "1", "1"));
        tap(favorite);
        waitForToast("收藏视频成功");
        assertTrue(server().marked("video_collect", "1", "1"));

        tap(detail.findViewById(R.id.btnFoward));
        // Sharing ends with the failure toast in this environment.
        waitForToast("分享失败");
    }

    @Test
    public void aVideoIsCommentedOnAndACommentAnswered() {
        login();
        VideoDetailActivity detail = openVideo(videoPage(), "水墨动画片段");
        RecyclerView comments = laidOut((RecyclerView) detail.findViewById(R.id.recycler_view));
        // The video has one comment before any is posted.
        waitFor(() -> comments.getAdapter().getItemCount() == 1);

        tap(detail.findViewById(R.id.btnComment));
        ((EditText) detail.findViewById(R.id.tvContent)).setText("拍得好");
        tap(detail.findViewById(R.id.btnPublish));
        waitForToast("评论成功");
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        settle();
        // New comments appear at the top, so the one just posted is row 0.
        assertEquals("拍得好", ((TextView) row(comments, 0).itemView.findViewById(R.id.tvComment)).getText().toString());

        // Row 1 is the comment that was there first, and its answer button makes the next post a
        // reply to it.
        tap(row(comments, 1).itemView.findViewById(R.id.btnAnswer));
        ((EditText) detail.findViewById(R.id.tvContent)).setText("同感");
        tap(detail.findViewById(R.id.btnPublish));
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        long onTheVideo = server().table("comments").values().stream()
                .filter(c -> c.get("type").getAsString().equals("video") && c.get("article_id").getAsString().equals("1")).count();
        // The server now holds three comments on video 1: the original one, the new one and the
        // answer.
        assertEquals(3, onTheVideo);
        assertEquals("同感", ((TextView) row(comments, 0).itemView.findViewById(R.id.tvComment)).getText().toString());
    }
}
