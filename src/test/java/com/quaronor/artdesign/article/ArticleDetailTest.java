/*
 * Tests the article screen's actions (comments, replies, comment likes, article like, dislike,
 * collect, follow, share and the author avatar) against the server's tables and marks. openArticle
 * from the shared base class opens an article from the main screen. comments re-reads the comment
 * list each time, so waitFor lambdas see the adapter's current count. newest takes the row a
 * request has just added. Most tests log in first; the logged-out test checks that each action
 * sends the user to LoginActivity and leaves server marks unchanged.
 */
package com.quaronor.artdesign.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.activitys.ArticleDetailActivity;
import com.quaronor.artdesign.ui.activitys.HomeActivity;
import com.quaronor.artdesign.ui.activitys.LoginActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.OtherHomeActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The article screen: its comments, replies, likes, dislike, collect, follow, share and the
 * author's home (C3 to C12).
 */
public class ArticleDetailTest extends ScreenTest {

    /**
     * Fetched fresh on every call, so a polling lambda never holds on to an old list.
     */
    static RecyclerView comments(ArticleDetailActivity detail) {
        return laidOut((RecyclerView) detail.findViewById(R.id.recycler_view));
    }

    /**
     * Reads the comment text from the row at the given adapter position.
     */
    static String comment(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.tvComment)).getText().toString();
    }

    /** Types into the comment box that the screen opened and publishes. */
    static void publish(ArticleDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.tvContent)).setText(text);
        tap(detail.findViewById(R.id.btnPublish));
    }

    /**
     * Returns the last row that the table's values() yields, or null for an empty table; the tests
     * take it as the row just sent.
     */
    static JsonObject newest(String table) {
        JsonObject last = null;
        for (JsonObject row : server().table(table).values()) {
            last = row;
        }
        return last;
    }

    @Test
    public void aNewCommentIsSentAndShowsFirst() {
        login();
        ArticleDetailActivity detail = openArticle(main(), 0, 1, "1");
        waitFor(() -> comments(detail).getAdapter().getItemCount() == 1);
        assertEquals("很有启发", comment(comments(detail), 0));

        tap(detail.findViewById(R.id.btnComment));
        publish(detail, "好文章");
        waitForToast("评论成功");
        JsonObject sent = newest("comments");
        assertEquals("好文章", sent.get("content").getAsString());
        assertEquals("article", sent.get("type").getAsString());
        assertEquals("1", sent.get("article_id").getAsString());
        waitFor(() -> comments(detail).getAdapter().getItemCount() == 2);
        settle();
        assertEquals(2, comments(detail).getAdapter().getItemCount());
        assertEquals("好文章", comment(comments(detail), 0));
        assertEquals("很有启发", comment(comments(detail), 1));
        // After publishing, the comment box is no longer in the screen.
        assertNull(detail.findViewById(R.id.tvContent));
    }

    @Test
    public void commentingNeedsALoginAndText() {
        // A copy of the marks is taken so the later comparison catches any mark a logged-out tap
        // might add.
        Set<String> marks = new HashSet<>(server().marks);
        MainActivity main = main();
        ArticleDetailActivity detail = openArticle(main, 0, 1, "1");
        // Each of the five actions, tapped while logged out, must lead to LoginActivity.
        for (int id : new int[]{R.id.btnComment, R.id.btnLike, R.id.btnUnLike, R.id.btnFavorite, R.id.btnFlow}) {
            tap(detail.findViewById(id));
            follow(detail, LoginActivity.class);
        }
        settle();
        assertEquals(marks, server().marks);

        login();
        tap(detail.findViewById(R.id.btnComment));
        int before = server().table("comments").size();
        // An empty comment is refused before any request, so the comments table keeps its size.
        publish(detail, "");
        waitForToast("请输入评论内容");
        settle();
        assertEquals(before, server().table("comments").size());
    }

    @Test
    public void aReplyIsACommentOnTheSameArticle() {
        login();
        ArticleDetailActivity detail = openArticle(main(), 0, 1, "1");
        waitFor(() -> comments(detail).getAdapter().getItemCount() == 1);
        // A reply from a row's answer button is stored as an ordinary article comment with the
        // same article_id and shows first.
        tap(row(comments(detail), 0).itemView.findViewById(R.id.btnAnswer));
        publish(detail, "同意");
        waitForToast("评论成功");
        JsonObject sent = newest("comments");
        assertEquals("同意", sent.get("content").getAsString());
        assertEquals("1", sent.get("article_id").getAsString());
        assertEquals("article", sent.get("type").getAsString());
        waitFor(() -> comments(detail).getAdapter().getItemCount() == 2);
        assertEquals("同意", comment(comments(detail), 0));
    }

    @Test
    public void aCommentIsLikedOnceAndAFailedLikeCanBeTriedAgain() {
        login();
        ArticleDetailActivity detail = openArticle(main(), 0, 1, "1");
        waitFor(() -> comments(detail).getAdapter().getItemCount() == 1);
        // Removing comment 1 on the server makes the first like fail. Once the row is put back,
        // the like succeeds, and a third tap is refused as already liked; so the failed try did
        // not mark the comment locally.
        JsonObject comment = server().table("comments").remove("1");
        tap(row(comments(detail), 0).itemView.findViewById(R.id.btnZan));
        waitForToast("点赞失败");

        server().table("comments").put("1", comment);
        tap(row(comments(detail), 0).itemView.findViewById(R.id.btnZan));
        waitForToast("点赞成功");
        assertTrue(server().marked("comment_zan", "1", "1"));
        tap(row(comments(detail), 0).itemView.findViewById(R.id.btnZan));
        waitForToast("您已点赞过该评论");
    }

    @Test
    public void theArticleIsLikedAndUnlikedAndShowsItAgainWhenReopened() {
        login();
        MainActivity main = main();
        ArticleDetailActivity detail = openArticle(main, 0, 1, "1");
        TextView count = detail.findViewById(R.id.tvLike);
        ImageView icon = detail.findViewById(R.id.ivDianZan);
        // The count text goes from 1 to 2 and back, and the icon swaps between its unliked and
        // liked images with each tap.
        assertEquals("点赞（1）", count.getText().toString());
        assertEquals(R.mipmap.ic_article_wzdz_wdz, imageOf(icon));

        tap(detail.findViewById(R.id.btnLike));
        waitForToast("点赞成功");
        assertTrue(server().marked("zan", "1", "1"));
        assertEquals("点赞（2）", count.getText().toString());
        assertEquals(R.mipmap.ic_article_wzdz_dz, imageOf(icon));
        tap(detail.findViewById(R.id.btnLike));
        waitForToast("取消点赞成功");
        assertFalse(server().marked("zan", "1", "1"));
        assertEquals("点赞（1）", count.getText().toString());

        tap(detail.findViewById(R.id.btnLike));
        waitForToast("点赞成功");
        // Reopening shows the liked state and count of 2 that the server reports, and unliking
        // from there clears the mark.
        ArticleDetailActivity again = openArticle(main, 0, 1, "1");
        assertEquals(R.mipmap.ic_article_wzdz_dz, imageOf(again.findViewById(R.id.ivDianZan)));
        assertEquals("点赞（2）", ((TextView) again.findViewById(R.id.tvLike)).getText().toString());
        tap(again.findViewById(R.id.btnLike));
        waitForToast("取消点赞成功");
        assertFalse(server().marked("zan", "1", "1"));
    }

    @Test
    public void aDislikeIsSentAndTakenBack() {
        login();
        ArticleDetailActivity detail = openArticle(main(), 0, 1, "1");
        tap(detail.findViewById(R.id.btnUnLike));
        waitForToast("您向作者吐了一口水");
        assertTrue(server().marked("dislike", "1", "1"));
        tap(detail.findViewById(R.id.btnUnLike));
        waitForToast("你收回了吐向作者的那口水……");
        assertFalse(server().marked("dislike", "1", "1"));
    }

    @Test
    public void theArticleIsCollectedAndUncollected() {
        login();
        ArticleDetailActivity detail = openArticle(main(), 0, 1, "1");
        ImageView favorite = detail.findViewById(R.id.btnFavorite);
        assertEquals(R.mipmap.ic_article_wsc, imageOf(favorite));
        tap(favorite);
        waitForToast("收藏文章成功");
        assertTrue(server().marked("collect", "1", "1"));
        assertEquals(R.mipmap.ic_article_ysc, imageOf(favorite));
        tap(favorite);
        waitForToast("取消收藏文章成功");
        assertFalse(server().marked("collect", "1", "1"));
        assertEquals(R.mipmap.ic_article_wsc, imageOf(favorite));
    }

    @Test
    public void theAuthorIsUnfollowedAndFollowed() {
        login();
        ArticleDetailActivity detail = openArticle(main(), 0, 1, "1");
        TextView follow = detail.findViewById(R.id.btnFlow);
        // User 1 already follows the article's author, user 3, so the first tap unfollows; the
        // follows table is checked for a uid 1 to to_uid 3 row after each tap.
        assertEquals("已关注", follow.getText().toString());
        tap(follow);
        waitForToast("取消关注成功");
        assertEquals("关注", follow.getText().toString());
        assertTrue(server().table("follows").values().stream()
                .noneMatch(f -> f.get("uid").getAsString().equals("1") && f.get("to_uid").getAsString().equals("3")));
        tap(follow);
        waitForToast("关注成功");
        assertEquals("已关注", follow.getText().toString());
        assertTrue(server().table("follows").values().stream()
                .anyMatch(f -> f.get("uid").getAsString().equals("1") && f.get("to_uid").getAsString().equals("3")));
    }

    @Test
    public void sharingGoesToTheShareBoard() {
        // Without a login, sharing still runs and ends in the share-failed toast.
        ArticleDetailActivity detail = openArticle(main(), 0, 1, "1");
        tap(detail.findViewById(R.id.btnFoward));
        waitForToast("分享失败");
    }

    @Test
    public void theAuthorsAvatarOpensTheirHomeOrTheUsersOwn() {
        // Article 90 is a copy of article 6 with author_uid blanked. Article 1's avatar opens
        // another user's home, article 6's opens the user's own home, and article 90's gives only
        // a toast and starts nothing.
        copyRow("articles", "6", "article_id", "90").addProperty("author_uid", "");
        login();
        MainActivity main = main();
        ArticleDetailActivity detail = openArticle(main, 0, 1, "1");
        tap(detail.findViewById(R.id.ivAuthorPic));
        follow(detail, OtherHomeActivity.class);

        detail = openArticle(main, 2, 3, "6");
        tap(detail.findViewById(R.id.ivAuthorPic));
        follow(detail, HomeActivity.class);

        detail = openArticle(main, 2, 3, "90");
        tap(detail.findViewById(R.id.ivAuthorPic));
        waitForToast("作者id为null");
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
