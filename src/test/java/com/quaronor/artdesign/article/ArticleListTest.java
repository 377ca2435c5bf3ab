/*
 * Drives the main screen's 资讯 tab through Robolectric against StubServer and checks that each
 * category gets a tab and each show type gets its own row holder. It also covers paging with
 * load-more and refresh, opening articles and topics, playing video rows, and appending to the
 * disk cache after its memory copy is lost. Each test starts from main() in ScreenTest and moves
 * between category pages with articleTab, which takes a tab position. It then reaches the rows of
 * a page with articles, which takes a cid, and articleRow, which takes an article id.
 */
package com.quaronor.artdesign.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.widget.TextView;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.JsonObject;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.cache.ArticleDataCache;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.ui.activitys.ArticleDetailActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.ZuantiDetailActivity;
import com.quaronor.artdesign.ui.fragments.ArtListContentFragment;
import com.quaronor.artdesign.ui.fragments.MainArtFragment;
import com.quaronor.artdesign.ui.viewholder.OnePicArtcViewHolder;
import com.quaronor.artdesign.ui.viewholder.TitleOnlyArtcViewHolder;
import com.quaronor.artdesign.ui.viewholder.TreePicArtcViewHolder;
import com.quaronor.artdesign.ui.viewholder.VideoArtcViewHolder;
import com.quaronor.artdesign.ui.viewholder.ZuantiArtcArtlistViewHolder;
import com.quaronor.artdesign.ui.viewholder.ZuantiArtcFadeViewHolder;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The 资讯 tab: categories, their lists, opening an article, topics and video rows (C1, C2, C13, C14).
 */
public class ArticleListTest extends ScreenTest {

    @Test
    public void eachCategoryHasItsTabAndEachShowTypeItsRow() {
        MainActivity main = main();
        // The TabLayout lives in the view of MainArtFragment. Each tab carries a custom view, and
        // its title is read from that view's tvTitle.
        TabLayout tabs = fragment(main, MainArtFragment.class, f -> true).getView().findViewById(R.id.tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("设计", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tvTitle)).getText());

        // Categories map to positions as cid 1 at position 0, cid 2 at 1 and cid 3 at 2. A page is
        // looked up by its cid, while articleTab takes a position, so a page other than the first
        // is opened by its tab before its list is read.
        RecyclerView design = articles(main, 1);
        assertTrue(articleRow(design, "1") instanceof OnePicArtcViewHolder);
        assertTrue(articleRow(design, "2") instanceof TreePicArtcViewHolder);
        articleTab(main, 1);
        RecyclerView art = articles(main, 2);
        assertTrue(articleRow(art, "3") instanceof VideoArtcViewHolder);
        assertTrue(articleRow(art, "4") instanceof ZuantiArtcFadeViewHolder);
        articleTab(main, 2);
        RecyclerView building = articles(main, 3);
        assertTrue(articleRow(building, "5") instanceof ZuantiArtcArtlistViewHolder);
        assertTrue(articleRow(building, "6") instanceof TitleOnlyArtcViewHolder);
        // A title-only row still fills tvTitle from the article, which is the one place this test
        // checks a row's bound text.
        assertEquals("老厂房改造笔记", ((TextView) articleRow(building, "6").itemView.findViewById(R.id.tvTitle)).getText());
    }

    /** The cid of the page that the 资讯 tab shows. */
    private static int shownCategory(MainActivity main) {
        // More than one ArtListContentFragment may keep a view. Only the page that has a view and
        // whose user-visible hint is set is counted as shown.
        return fragment(main, ArtListContentFragment.class, f -> f.getView() != null && f.getUserVisibleHint())
                .getArguments().getInt("cid");
    }

    @Test
    public void aTopicRowShowsTheCoverAgainAfterARowWithout() {
        MainActivity main = main();
        // Topic 5 is listed under category 3, which sits at tab position 2. Its row holds a nested
        // RecyclerView of the topic's articles, and that nested list is what is rebound.
        articleTab(main, 2);
        // Topic 5 holds article 3, with a cover, and article 6, without.
        rebindShowsTheCover(articleRow(articles(main, 3), "5").itemView.findViewById(R.id.recyclerview), 0, 1);
    }

    @Test
    public void rebuiltTabsShowTheirOwnCategoriesAndAReturnKeepsTheChosenOne() {
        // The first launch stores categories 1, 2 and 3 in the cache that the second launch reads.
        main();
        // The cached categories are 1, 2, 3; the network's now 2, 3.
        server().table("article_categories").remove("1");
        // The activity is built inside the synchronized block, so its first layout can only use
        // cached categories, and cid 1 is shown at first.
        ActivityController<MainActivity> screen;
        synchronized (server()) {
            // The replies wait, as on a slow network, so the cached tabs come first.
            screen = Robolectric.buildActivity(MainActivity.class).setup();
            // The main looper is drained so the cached tabs and the first page exist before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, shownCategory(screen.get()));
        }
        // Once the lock is released the network categories arrive, and the tabs are rebuilt from
        // them.
        MainActivity main = screen.get();
        TabLayout tabs = fragment(main, MainArtFragment.class, f -> true).getView().findViewById(R.id.tab);
        // Two tabs means the reply has replaced the three cached ones.
        waitFor(() -> tabs.getTabCount() == 2);
        settle();
        // After the rebuild the first tab is cid 2, not the cid 1 left over from the cache.
        assertEquals(2, shownCategory(main));

        // Position 1 in the rebuilt tabs is cid 3.
        articleTab(main, 1);
        assertEquals(3, shownCategory(main));
        // Pausing, stopping, then starting and resuming the same activity must not fall back to
        // the first tab.
        screen.pause().stop();
        screen.start().resume();
        settle();
        assertEquals(3, shownCategory(main));
        screen.pause().stop().destroy();
    }

    @Test
    public void loadMoreBringsTheNextPageAndRefreshStartsOver() throws Exception {
        // Category 1 starts with articles 1 and 2, and 55 copies of article 6 are added to it,
        // giving 57 articles. That is a first page of 50 and a second page of 7.
        for (int i = 0; i < 55; i++) {
            JsonObject a = copyRow("articles", "6", "article_id", String.valueOf(100 + i));
            a.addProperty("category_id", "1");
            // Each copy gets a distinct publish_time, one lower than the copy before it.
            a.addProperty("publish_time", 1600000000 - i);
        }
        MainActivity main = main();
        RecyclerView list = articles(main, 1);
        assertEquals(50, list.getAdapter().getItemCount());

        // A load-more that cannot reach the server is asked for again by the next one.
        StubServer.stop();
        // With the server down, the end-of-list scroll fires a load-more that fails. settle lets
        // that failure finish before the server comes back.
        scrollToEnd(list);
        settle();
        StubServer.start();
        // Scrolling back to the top and down again produces a fresh end-of-list event, so the
        // second load-more is sent.
        list.scrollBy(0, -1_000_000);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 57);
        settle();
        // After settling the count is still 57, so the retried page was added only once.
        assertEquals(57, list.getAdapter().getItemCount());

        // Removing article 1 leaves 56 in category 1. A refresh must start over from page one,
        // which holds 50, and drop the 57 already shown.
        server().table("articles").remove("1");
        ((PullLoadMoreRecyclerView) list.getParent()).refresh();
        waitFor(() -> list.getAdapter().getItemCount() == 50);
    }

    @Test
    public void aTapOpensTheArticleOnce() {
        MainActivity main = main();
        // Article 1 is in category 1, the page main() already shows, so no tab is tapped.
        tap(articleRow(articles(main, 1), "1").itemView);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        settle();
        // started consumes every start request and counts those for ArticleDetailActivity. A count
        // of 1 means the tap did not open the article twice.
        assertEquals(1, started(main, ArticleDetailActivity.class));
    }

    @Test
    public void aDeletedArticleShowsTheServerText() {
        MainActivity main = main();
        RecyclerView list = articles(main, 1);
        // The row stays on screen from the earlier load, but the server no longer has the article.
        // The tap's request is answered with the server's text, shown as a toast.
        server().table("articles").remove("1");
        tap(articleRow(list, "1").itemView);
        waitForToast("文章不存在");
        // getNextStartedActivity returns null, so nothing was opened for the missing article.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aVideoArticlePlaysInItsRowAndPausesWhenThePageChanges() {
        MainActivity main = main();
        articleTab(main, 1);
        // Article 3 is a video row in category 2, at tab position 1.
        VideoArtcViewHolder row = (VideoArtcViewHolder) articleRow(articles(main, 2), "3");
        AliyunVodPlayerView player = row.itemView.findViewById(R.id.video_view);
        // Only the path's end is compared, since the host part depends on where StubServer runs.
        assertTrue(player.getSourceUrl().endsWith("/files/a3.mp4"));
        player.start();
        // Tapping a playing video row must not start an activity.
        tap(row.itemView);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Moving to another category page must pause the player that was started.
        articleTab(main, 2);
        assertEquals(IAliyunVodPlayer.PlayerState.Paused, player.getPlayerState());
    }

    /** After a restart only the disk copy is left; a further page is added to it. */
    @Test
    public void aPageLoadedAfterARestartIsAddedToTheStoredList() throws Exception {
        // Each entry carries only an id, which is all the stored order is checked by.
        ArticleList.ArticleListData first = new ArticleList.ArticleListData();
        first.articleId = "1";
        ArticleList.ArticleListData second = new ArticleList.ArticleListData();
        second.articleId = "2";
        // articleDatas is the static in-memory SparseArray of ArticleDataCache, read through
        // reflection so it can be cleared. Clearing it stands for a process restart that leaves
        // only what was written to disk.
        Field memory = ArticleDataCache.class.getDeclaredField("articleDatas");
        memory.setAccessible(true);
        ArticleDataCache.refresh(1, Collections.singletonList(first));
        ((SparseArray<?>) memory.get(null)).clear();
        // loadMore runs with the memory copy empty, so the page can only be appended if the cache
        // reads back the stored list first.
        ArticleDataCache.loadMore(1, Collections.singletonList(second));
        ((SparseArray<?>) memory.get(null)).clear();
        // The memory copy is cleared again, so this read comes from disk. It must hold both pages
        // in order, page one first.
        List<ArticleList.ArticleListData> stored = ArticleDataCache.getArticleByCid(1);
        assertEquals(2, stored.size());
        assertEquals("2", stored.get(1).articleId);
    }

    @Test
    public void aTopicShowsItsArticlesOpensThemAndShares() {
        MainActivity main = main();
        articleTab(main, 1);
        // enterZuanti is the button inside topic 4's row that opens the topic.
        tap(articleRow(articles(main, 2), "4").itemView.findViewById(R.id.enterZuanti));
        ZuantiDetailActivity topic = follow(main, ZuantiDetailActivity.class);
        assertEquals("专题：当代海报", ((TextView) topic.findViewById(R.id.tvTitle)).getText());
        RecyclerView list = ((PullLoadMoreRecyclerView) topic.findViewById(R.id.plZuanti)).getRecyclerView();
        // Topic 4 lists two articles.
        assertEquals(2, list.getAdapter().getItemCount());

        tap(topic.findViewById(R.id.btnFoward));
        // The share attempt fails, and the failure is reported as a toast.
        waitForToast("分享失败");

        tap(articleRow(list, "2").itemView);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        settle();
        // Article starts requested from the topic screen are counted on main, since follow moved
        // the screen there.
        assertEquals(1, started(main, ArticleDetailActivity.class));

        articleTab(main, 2);
        // Topic 5 is a different row layout under category 3. Its button must open a topic screen
        // with that topic's two articles.
        tap(articleRow(articles(main, 3), "5").itemView.findViewById(R.id.enterZuanti));
        topic = follow(main, ZuantiDetailActivity.class);
        assertEquals(2, ((PullLoadMoreRecyclerView) topic.findViewById(R.id.plZuanti)).getRecyclerView().getAdapter().getItemCount());
    }
}
