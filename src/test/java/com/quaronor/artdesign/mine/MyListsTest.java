/*
 * Works through the account's lists (own articles, favourite articles and videos, reading history,
 * comments and messages) in the UI against the test server. deleteRow and checkWhileDeleting hold
 * the edit, check and delete steps every list shares, and pagesAndAPull runs one paging script for
 * both favourite tabs. Tests seed rows in the server's tables or in its marks set, whose entries
 * read kind|uid|id, then check both the row counts and what the server still holds. Expired tokens
 * and recreated screens cover the error and rotation paths.
 */
package com.quaronor.artdesign.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.MessageLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.MyMessageList;
import com.quaronor.artdesign.ui.activitys.MyArticleActivity;
import com.quaronor.artdesign.ui.activitys.MyFavoriteActivity;
import com.quaronor.artdesign.ui.activitys.MyJudegementActivity;
import com.quaronor.artdesign.ui.activitys.MyMessageActivity;
import com.quaronor.artdesign.ui.activitys.MyReadingHistoryActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * F4 my articles, K1 favourites, K2 reading history, K3 my comments, K4 my messages: each a list
 * with an edit mode that deletes the checked rows.
 */
public class MyListsTest extends MineTest {

    /** Edit, check the row, delete. */
    private static void deleteRow(Activity screen, RecyclerView list, int position) {
        // The first tap enters edit mode; checking one row must make the delete button read 删除(1)
        // before it is tapped.
        tap(screen.findViewById(R.id.btnEditOrCancel));
        tap(row(list, position).findViewById(R.id.cbCheck));
        assertEquals("删除(1)", ((TextView) screen.findViewById(R.id.btnDelete)).getText().toString());
        tap(screen.findViewById(R.id.btnDelete));
    }

    /**
     * Edit, check row 0, delete, and before the server answers edit again and check row 1; once
     * row 0 is gone, the row that moved up into place 1 is not shown as checked.
     */
    private static void checkWhileDeleting(Activity screen, RecyclerView list) {
        // Kept so the wait can tell that the delete has come back, by the list having one row
        // fewer.
        int rows = count(list);
        tap(screen.findViewById(R.id.btnEditOrCancel));
        tap(row(list, 0).findViewById(R.id.cbCheck));
        // Holding the server's lock keeps back the delete's answer until the second edit and the
        // check on row 1 are done.
        synchronized (server()) {
            tap(screen.findViewById(R.id.btnDelete));
            tap(screen.findViewById(R.id.btnEditOrCancel));
            tap(row(list, 1).findViewById(R.id.cbCheck));
        }
        waitFor(() -> count(list) == rows - 1);
        // After the removal the old row 2 sits at position 1; its box must be clear, because the
        // check was made on the row that has now moved to position 0.
        assertFalse(((CompoundButton) row(list, 1).findViewById(R.id.cbCheck)).isChecked());
    }

    @Test
    public void aRowCheckedWhileADeleteIsPendingIsNotTakenForTheNextOne() {
        // Message 3 is a copy of message 1 under its own id, which gives three messages with the
        // seed ones.
        JsonObject message = server().table("messages").get("1").deepCopy();
        message.addProperty("id", 3);
        server().table("messages").put("3", message);
        // Two added marks per kind, plus the seed mark of each kind for user 1, give three
        // favourite articles, three favourite videos and three history rows.
        server().marks.addAll(java.util.Arrays.asList("collect|1|3", "collect|1|4",
                "video_collect|1|2", "video_collect|1|3", "history|1|2", "history|1|3"));
        login();
        MyMessageActivity messages = open(R.id.btnMessage, MyMessageActivity.class);
        RecyclerView list = recycler(messages, R.id.plCom);
        waitFor(() -> count(list) == 3);
        checkWhileDeleting(messages, list);

        MyFavoriteActivity favourites = launch(MyFavoriteActivity.class);
        RecyclerView articles = recycler(favourites, R.id.plArt);
        waitFor(() -> count(articles) == 3);
        checkWhileDeleting(favourites, articles);
        // Leaves edit mode on the articles tab before switching to the videos tab.
        tap(favourites.findViewById(R.id.btnEditOrCancel));
        ((ViewPager) favourites.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView videos = recycler(favourites, R.id.plVideo);
        waitFor(() -> count(videos) == 3);
        checkWhileDeleting(favourites, videos);

        MyReadingHistoryActivity history = launch(MyReadingHistoryActivity.class);
        RecyclerView read = recycler(history, R.id.plCom);
        waitFor(() -> count(read) == 3);
        checkWhileDeleting(history, read);
    }

    @Test
    public void myArticlesPageAndOneIsDeleted() {
        // Ten more articles by user 1, keyed 81 to 810, so that with the two seed articles there
        // are 12 in all.
        for (int i = 1; i <= 10; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("article_id", "8" + i);
            a.addProperty("title", "旧文" + i);
            a.addProperty("author_uid", "1");
            a.addProperty("publish_time", 1600000000 + i);
            server().table("articles").put("8" + i, a);
        }
        login();
        MyArticleActivity screen = open(R.id.btnMyArticle, MyArticleActivity.class);
        RecyclerView list = recycler(screen, R.id.plCom);
        // The first page shows 10, and scrolling to the end loads the other 2.
        waitFor(() -> count(list) == 10);
        scrollToEnd(list);
        waitFor(() -> count(list) == 12);

        deleteRow(screen, list, 0);
        waitFor(() -> count(list) == 11);
        // Row 0 is the seed article 7, which the delete removes from the server.
        assertFalse(server().table("articles").containsKey("7"));
    }

    @Test
    public void aListTheServerRefusesShowsItsWord() {
        login();
        // Expiring the token makes the server refuse the list, and the screen must toast the
        // server's message.
        server().expireToken(UserContext.getToken());
        launch(MyArticleActivity.class);
        waitForToast("请先登录");
    }

    @Test
    public void favouriteArticlesAndVideosAreDeleted() {
        login();
        MyFavoriteActivity screen = open(R.id.btnMyFavorite, MyFavoriteActivity.class);
        RecyclerView articles = recycler(screen, R.id.plArt);
        waitFor(() -> count(articles) == 1);
        deleteRow(screen, articles, 0);
        waitFor(() -> count(articles) == 0);
        // The seed favourite article is 2 and the seed favourite video is 1, both marked for user
        // 1.
        assertFalse(server().marked("collect", "1", "2"));

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView videos = recycler(screen, R.id.plVideo);
        waitFor(() -> count(videos) == 1);
        deleteRow(screen, videos, 0);
        waitFor(() -> count(videos) == 0);
        assertFalse(server().marked("video_collect", "1", "1"));
    }

    /**
     * A pull and a load-more that fail end their spinner; the next load-more asks for the page
     * again. A favourite dropped elsewhere is gone after a pull.
     */
    private static void pagesAndAPull(RecyclerView list, String action, String kind) throws Exception {
        PullLoadMoreRecyclerView pull = (PullLoadMoreRecyclerView) list.getParent();
        // The first page brings 50 of the 51 rows.
        waitFor(() -> count(list) == 50);
        // While the action is unreachable, a pull must still stop its spinner, and the failed
        // load-more at the end must not keep the page from being asked for again.
        unreachable(action);
        pull.refresh();
        waitFor(() -> !pull.isRefreshing());
        scrollToEnd(list);
        settle();
        reachable();
        // Scrolling away and back asks for page 2 again, now that it is reachable, which brings
        // row 51.
        list.scrollBy(0, -1000);
        scrollToEnd(list);
        waitFor(() -> count(list) == 51);
        // Dropping the mark for copy 90 leaves 50, so a pull that reloads from page 1 shows 50.
        server().marks.remove(kind + "|1|90");
        pull.refresh();
        waitFor(() -> !pull.isRefreshing());
        assertEquals(50, count(list));
    }

    @Test
    public void favouritePagesFollowAFailureAndAPullStartsOver() throws Exception {
        for (int i = 0; i < 50; i++) {
            // Each entry names a table, the seed id to copy, the id field to overwrite and the
            // mark kind; both tables gain 50 copies keyed 90 to 949, each marked for user 1.
            for (String[] t : new String[][]{{"articles", "2", "article_id", "collect"}, {"videos", "1", "id", "video_collect"}}) {
                JsonObject copy = server().table(t[0]).get(t[1]).deepCopy();
                copy.addProperty(t[2], "9" + i);
                server().table(t[0]).put("9" + i, copy);
                server().marks.add(t[3] + "|1|9" + i);
            }
        }
        login();
        MyFavoriteActivity screen = open(R.id.btnMyFavorite, MyFavoriteActivity.class);
        pagesAndAPull(recycler(screen, R.id.plArt), "collect/getlist", "collect");
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        pagesAndAPull(recycler(screen, R.id.plVideo), "videocollect/getlist", "video_collect");
    }

    @Test
    public void readingHistoryIsDeleted() {
        login();
        MyReadingHistoryActivity screen = open(R.id.btnReaded, MyReadingHistoryActivity.class);
        RecyclerView list = recycler(screen, R.id.plCom);
        waitFor(() -> count(list) == 1);
        // A selection that is cancelled is gone when editing again.
        tap(screen.findViewById(R.id.btnEditOrCancel));
        tap(row(list, 0).findViewById(R.id.cbCheck));
        tap(screen.findViewById(R.id.btnEditOrCancel));
        tap(screen.findViewById(R.id.btnEditOrCancel));
        // With the selection cancelled, delete finds nothing checked and shows a toast saying so.
        tap(screen.findViewById(R.id.btnDelete));
        waitForToast("未选择任何收藏记录");
        // Leaves edit mode so that deleteRow's first tap enters it again.
        tap(screen.findViewById(R.id.btnEditOrCancel));

        deleteRow(screen, list, 0);
        waitFor(() -> count(list) == 0);
        assertFalse(server().marked("history", "1", "1"));
    }

    @Test
    public void myCommentIsDeleted() {
        login();
        MyJudegementActivity screen = open(R.id.btnMyJudegement, MyJudegementActivity.class);
        RecyclerView list = recycler(screen, R.id.plCom);
        waitFor(() -> count(list) == 1);
        deleteRow(screen, list, 0);
        waitFor(() -> count(list) == 0);
        assertFalse(server().table("comments").containsKey("2"));
    }

    @Test
    public void clearingReadingHistoryLeavesMyComments() {
        login();
        MyJudegementActivity comments = open(R.id.btnMyJudegement, MyJudegementActivity.class);
        RecyclerView commentList = recycler(comments, R.id.plCom);
        waitFor(() -> count(commentList) == 1);
        // The comment is on item 1; reading history holds article 1.
        MyReadingHistoryActivity history = launch(MyReadingHistoryActivity.class);
        RecyclerView historyList = recycler(history, R.id.plCom);
        waitFor(() -> count(historyList) == 1);
        deleteRow(history, historyList, 0);
        waitFor(() -> count(historyList) == 0);
        // Deleting the history row must leave the comment alone, both on screen and on the server.
        assertEquals(1, count(commentList));
        assertTrue(server().table("comments").containsKey("2"));
    }

    @Test
    public void myMessagesRefusedByTheServerBringItsWord() {
        login();
        server().expireToken(UserContext.getToken());
        List<String> answers = new ArrayList<>();
        // Calls the message list request directly so its answer can be seen without a screen.
        MessageLogic.getList(1, new ObjectResultCallback<MyMessageList>(MyMessageList.class) {
            @Override
            public void onObjectSuccess(Result<MyMessageList> result) {
                answers.add(result.errorDesc);
            }
        });
        waitFor(() -> !answers.isEmpty());
        // Settling gives any second callback time to arrive, so the check proves there was exactly
        // one answer and it carried the server's message.
        settle();
        assertEquals("[请先登录]", answers.toString());
    }

    @Test
    public void aMessageIsDeleted() {
        login();
        MyMessageActivity screen = open(R.id.btnMessage, MyMessageActivity.class);
        RecyclerView list = recycler(screen, R.id.plCom);
        waitFor(() -> count(list) == 2);
        deleteRow(screen, list, 0);
        waitFor(() -> count(list) == 1);
        // Row 0 is message 2, so only message 1 remains.
        assertFalse(server().table("messages").containsKey("2"));
        assertTrue(server().table("messages").containsKey("1"));
    }

    @Test
    public void aFavouriteIsDeletedAfterTheScreenIsRecreated() {
        login();
        ActivityController<MyFavoriteActivity> controller = Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        // This list belongs to the first activity; after recreate the test reads the list from the
        // new one.
        RecyclerView before = recycler(controller.get(), R.id.plArt);
        waitFor(() -> count(before) == 1);
        // As after a rotation.
        controller.recreate();
        MyFavoriteActivity screen = controller.get();
        RecyclerView articles = recycler(screen, R.id.plArt);
        waitFor(() -> count(articles) == 1);
        deleteRow(screen, articles, 0);
        waitFor(() -> count(articles) == 0);
        assertFalse(server().marked("collect", "1", "2"));
        // Recreated again while the video tab is shown.
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Recreated while the videos tab is shown, the screen must still load and delete from that
        // tab's list.
        controller.recreate();
        MyFavoriteActivity again = controller.get();
        RecyclerView videos = recycler(again, R.id.plVideo);
        waitFor(() -> count(videos) == 1);
        deleteRow(again, videos, 0);
        waitFor(() -> count(videos) == 0);
        assertFalse(server().marked("video_collect", "1", "1"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aPullShowsEachListAsTheServerHasItNow() {
        login();
        // All four screens use the plCom id for their pull layout, so one refresh loop covers them
        // all.
        Activity[] screens = {launch(MyArticleActivity.class), launch(MyJudegementActivity.class),
                launch(MyMessageActivity.class), launch(MyReadingHistoryActivity.class)};
        RecyclerView articles = recycler(screens[0], R.id.plCom);
        RecyclerView comments = recycler(screens[1], R.id.plCom);
        RecyclerView messages = recycler(screens[2], R.id.plCom);
        RecyclerView history = recycler(screens[3], R.id.plCom);
        waitFor(() -> count(articles) == 2 && count(comments) == 1 && count(messages) == 2 && count(history) == 1);
        // Each list loses a row elsewhere, then the user pulls.
        server().table("articles").remove("7");
        server().table("comments").remove("2");
        server().table("messages").remove("2");
        server().marks.remove("history|1|1");
        for (Activity screen : screens) {
            ((PullLoadMoreRecyclerView) screen.findViewById(R.id.plCom)).refresh();
        }
        waitFor(() -> count(articles) == 1 && count(comments) == 0 && count(messages) == 1 && count(history) == 0);
        // The article left shows the other seed title, which shows the pull replaced the rows and
        // did not keep article 7.
        assertEquals("老厂房改造笔记", ((TextView) row(articles, 0).findViewById(R.id.tvTitle)).getText().toString());
    }
}
