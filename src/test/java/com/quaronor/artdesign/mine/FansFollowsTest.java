/*
 * Drives the fans and follows screens and another user's home against the test server's tables,
 * then checks both what the lists show and which follow records the server holds. Each test seeds
 * the "follows" or "articles" table, reaches a screen by logging in and going through the home
 * page or the router, then waits for the row counts. The list helper finds a tab's RecyclerView
 * through its fragment, follows reads the server table under its lock, and pagesAndAPull runs one
 * paging script for either tab. Taps made while the test holds the server's lock get their answer
 * only after the steps that follow them.
 */
package com.quaronor.artdesign.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.activitys.FansFlowActivity;
import com.quaronor.artdesign.ui.activitys.HomeActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.OtherHomeActivity;
import com.quaronor.artdesign.ui.fragments.MyFansFragment;
import com.quaronor.artdesign.ui.fragments.MyFollowsFragment;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * F5 my fans with follow-back, F6 people I follow with unfollow, F7 another user's home.
 */
public class FansFollowsTest extends MineTest {

    /**
     * True when any record in the "follows" table has this uid following toUid; the record's own
     * id plays no part, so a record stored under another key still matches.
     */
    private static boolean follows(String uid, String toUid) {
        // Read under the server's lock, as a request may be changing the table meanwhile.
        synchronized (server()) {
            return server().table("follows").values().stream().anyMatch(
                    f -> f.get("uid").getAsString().equals(uid) && f.get("to_uid").getAsString().equals(toUid));
        }
    }

    /**
     * Returns the RecyclerView inside the pull layout of the first fragment of the given type, and
     * fails the test when no fragment of that tab is attached.
     */
    private static RecyclerView list(FansFlowActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((PullLoadMoreRecyclerView) f.getView().findViewById(R.id.plArtc)).getRecyclerView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Counts the fans and follows fragments the fragment manager holds, so a recreated screen that
     * added its tabs again would give more than two.
     */
    private static long tabs(FansFlowActivity screen) {
        return screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFansFragment || f instanceof MyFollowsFragment).count();
    }

    /**
     * Logs in, opens the user home from the 我的 tab and taps the counter with the given view id,
     * returning the fans-and-follows screen that the tap starts.
     */
    private FansFlowActivity fansAndFollows(int count) {
        login();
        HomeActivity home = open(R.id.llUserHome, HomeActivity.class);
        tap(home.findViewById(count));
        return follow(home, FansFlowActivity.class);
    }

    /**
     * Of 51 rows: a failed page 2 is asked for again and brings the last row; once the seed's
     * follow is gone, a pull shows the 50 left.
     */
    private static void pagesAndAPull(RecyclerView list, String action, String seedFollow) throws Exception {
        PullLoadMoreRecyclerView pull = (PullLoadMoreRecyclerView) list.getParent();
        // The first page holds 50 of the 51 rows.
        waitFor(() -> count(list) == 50);
        // With the action cut off, the scroll to the end asks for page 2 and that request fails;
        // settle lets the failure finish before the server is reachable again.
        unreachable(action);
        scrollToEnd(list);
        settle();
        reachable();
        // Scrolling up and back down makes the list ask for page 2 a second time, and this time it
        // brings row 51.
        list.scrollBy(0, -1000);
        scrollToEnd(list);
        waitFor(() -> count(list) == 51);
        // Removing the seed row leaves 50 on the server, so the count drops from 51 to 50 only if
        // the pull reloads from page 1 and does not keep the old rows.
        server().table("follows").remove(seedFollow);
        pull.refresh();
        waitFor(() -> !pull.isRefreshing());
        assertEquals(50, count(list));
    }

    @Test
    public void fansAndFollowsPageAndAPullStartsOver() throws Exception {
        // Each round adds one record of user "10"+i following user 1 and one of user 1 following
        // "20"+i; with the seed rows this gives 51 fans and 51 follows.
        for (int i = 0; i < 50; i++) {
            for (String[] f : new String[][]{{"10" + i, "1"}, {"1", "20" + i}}) {
                JsonObject follow = new JsonObject();
                // The id is "30" plus the table size before the put, so every put adds a new key;
                // create_time falls as i grows, so no two rows share a time.
                follow.addProperty("id", "30" + server().table("follows").size());
                follow.addProperty("uid", f[0]);
                follow.addProperty("to_uid", f[1]);
                follow.addProperty("create_time", 1704000000 - i);
                server().table("follows").put(follow.get("id").getAsString(), follow);
            }
        }
        FansFlowActivity screen = fansAndFollows(R.id.btnFans);
        // The keys passed as the seed follow are the seed fan record and the seed follow record,
        // which are removed partway through each run.
        pagesAndAPull(list(screen, MyFansFragment.class), "follow/getfollowme", "2");
        tap(screen.findViewById(R.id.rbFollow));
        pagesAndAPull(list(screen, MyFollowsFragment.class), "follow/getmyfollow", "1");
    }

    @Test
    public void aFanIsFollowedBack() {
        // The follow record's own id differs from the fan's uid.
        JsonObject record = server().table("follows").remove("2");
        record.addProperty("id", "9");
        server().table("follows").put("9", record);

        FansFlowActivity screen = fansAndFollows(R.id.btnFans);
        RecyclerView fans = list(screen, MyFansFragment.class);
        waitFor(() -> count(fans) == 1);
        assertEquals("李设", ((TextView) row(fans, 0).findViewById(R.id.tvName)).getText().toString());
        // Following back must send the fan's uid, so the wait passes only once a record with uid 1
        // and to_uid 2 exists, whatever the row's record id.
        tap(row(fans, 0).findViewById(R.id.btnFollow));
        waitFor(() -> follows("1", "2"));
    }

    @Test
    public void aFollowIsUndoneFromTheFollowCount() {
        // Tapping the follow counter opens the screen on the follows tab, as the checked radio
        // button shows.
        FansFlowActivity screen = fansAndFollows(R.id.btnFollow);
        assertTrue(((RadioButton) screen.findViewById(R.id.rbFollow)).isChecked());
        RecyclerView followed = list(screen, MyFollowsFragment.class);
        waitFor(() -> count(followed) == 1);
        assertEquals("王画", ((TextView) row(followed, 0).findViewById(R.id.tvName)).getText().toString());
        // Unfollowing removes the row from the list as well as the record from the server.
        tap(row(followed, 0).findViewById(R.id.btnFollow));
        waitFor(() -> count(followed) == 0);
        assertFalse(follows("1", "3"));
    }

    @Test
    public void aRowTappedAndScrolledAwayBeforeTheAnswerIsTheOneChanged() {
        // Twelve older fans and follows, by users the list shows as 佚名, below 李设 and 王画.
        for (int i = 50; i < 62; i++) {
            // Each i adds user 1 following i and i following user 1, keyed "uid-to_uid" so the 24
            // records stay distinct; with the seed rows each list reaches 13.
            for (String[] pair : new String[][]{{"1", String.valueOf(i)}, {String.valueOf(i), "1"}}) {
                JsonObject f = new JsonObject();
                f.addProperty("id", pair[0] + "-" + pair[1]);
                f.addProperty("uid", pair[0]);
                f.addProperty("to_uid", pair[1]);
                f.addProperty("status", "1");
                f.addProperty("create_time", 1700000000 + i);
                server().table("follows").put(pair[0] + "-" + pair[1], f);
            }
        }
        FansFlowActivity screen = fansAndFollows(R.id.btnFans);
        RecyclerView fans = list(screen, MyFansFragment.class);
        waitFor(() -> count(fans) == 13);
        // Holding the server's lock keeps back the answer to the tap until the list has scrolled,
        // so the row's view may show another user by the time the answer comes.
        synchronized (server()) {
            tap(row(fans, 0).findViewById(R.id.btnFollow));
            scrollToEnd(fans);
        }
        // The follow must land on user 2, the tapped row, and not on whichever user the recycled
        // view now shows.
        waitFor(() -> follows("1", "2"));
        settle();
        // A second tap on 李设 takes the follow back.
        tap(row(fans, 0).findViewById(R.id.btnFollow));
        waitFor(() -> !follows("1", "2"));

        tap(screen.findViewById(R.id.rbFollow));
        RecyclerView followed = list(screen, MyFollowsFragment.class);
        waitFor(() -> count(followed) == 13);
        // The same race on the follows tab: the unfollow must remove user 3 and leave 12 rows
        // headed by one of the added users.
        synchronized (server()) {
            tap(row(followed, 0).findViewById(R.id.btnFollow));
            scrollToEnd(followed);
        }
        waitFor(() -> count(followed) == 12);
        assertFalse(follows("1", "3"));
        assertEquals("佚名", ((TextView) row(followed, 0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void anotherUsersHomeIsFollowedAndUnfollowed() {
        // Logs in as user 2, who does not yet follow user 3.
        UserLogic.login("13800000002", PASSWORD);
        waitFor(UserContext::isLogin);
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        UIRouter.viewOtherHome(main, "3");
        OtherHomeActivity other = follow(main, OtherHomeActivity.class);
        TextView name = other.findViewById(R.id.tvUserName);
        // User 3's home must show the name and both posts before the fan count is read.
        waitFor(() -> "王画".equals(name.getText().toString()) && count(recycler(other, R.id.plCom)) == 2);
        assertEquals("1 粉丝", ((TextView) other.findViewById(R.id.tvFans)).getText().toString());

        ImageView icon = other.findViewById(R.id.btnFollow);
        tap(icon);
        // The icon's drawable resource shows the follow state: it changes to one image after
        // following and back to the other after unfollowing, in step with the server record.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.blogger_ygz);
        assertTrue(follows("2", "3"));
        tap(icon);
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.blogger_gz);
        assertFalse(follows("2", "3"));
    }

    @Test
    public void anUnknownUsersHomeShowsTheServersWord() {
        login();
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        // The server does not know this id, so the screen must show the server's error text as a
        // toast.
        UIRouter.viewOtherHome(main, "404");
        follow(main, OtherHomeActivity.class);
        waitForToast("用户不存在");
    }

    @Test
    public void theTabsStayOneEachWhenTheScreenIsRecreated() {
        login();
        // Built through a controller so that the same activity can be recreated, as after a
        // rotation.
        ActivityController<FansFlowActivity> controller = Robolectric.buildActivity(FansFlowActivity.class).setup();
        tap(controller.get().findViewById(R.id.rbFollow));
        // As after a rotation: the follows tab stays the one shown, over no other.
        controller.recreate();
        FansFlowActivity screen = controller.get();
        settle();
        // Two fragments means recreation reused the restored tabs and did not add a second pair.
        assertEquals(2, tabs(screen));
        assertTrue(list(screen, MyFollowsFragment.class).isShown());
        assertFalse(list(screen, MyFansFragment.class).isShown());
        tap(screen.findViewById(R.id.rbFans));
        assertEquals(2, tabs(screen));
        assertTrue(list(screen, MyFansFragment.class).isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void aPullShowsAnotherUsersPostsAsTheServerHasThemNow() {
        login();
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        UIRouter.viewOtherHome(main, "3");
        OtherHomeActivity other = follow(main, OtherHomeActivity.class);
        RecyclerView posts = recycler(other, R.id.plCom);
        waitFor(() -> count(posts) == 2);
        settle();
        // Removing article "2" leaves one of user 3's two posts, so a count of 1 after the pull
        // shows the list reloaded.
        server().table("articles").remove("2");
        ((PullLoadMoreRecyclerView) other.findViewById(R.id.plCom)).refresh();
        waitFor(() -> count(posts) == 1);
    }
}
