/*
 * Gives the 资讯 job tests shared helpers to reach the main screen after consent and to find
 * fragments, including nested ones. Further helpers lay out a list at screen size so its rows
 * exist, find a row by article id, and count activity starts. main() is the entry point. fragment
 * and articles locate pages, and row, articleRow and rebindShowsTheCover all depend on laidOut to
 * create the view holders before they look them up.
 */
package com.quaronor.artdesign.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.activitys.ArticleDetailActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.fragments.ArtListContentFragment;
import com.quaronor.artdesign.ui.fragments.MainArtFragment;
import com.quaronor.artdesign.ui.viewholder.ArtcViewHolder;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.function.Predicate;

/**
 * What the job tests share: the main screen as a user finds it, its lists and their rows.
 */
public abstract class ScreenTest extends AppTest {

    /** The main screen after consent, on the 资讯 tab with the first category loaded. */
    protected MainActivity main() {
        // Consent has to be given before launch, or MainActivity does not show the main screen.
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        settle();
        // The loop drains every start request the launch made, so later calls to started and
        // getNextStartedActivity see only what a test causes.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start asked for (permissions) is not part of these jobs
        }
        return main;
    }

    /** The first fragment of this type anywhere under the activity that passes the check. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, Predicate<T> which) {
        // An assertion failure names the missing fragment type, so a lookup that finds nothing
        // fails here rather than with a later NullPointerException.
        T found = find(activity.getSupportFragmentManager(), type, which);
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    /**
     * The search is depth first, in the order of getFragments. A fragment that passes the check
     * wins before its children are looked at.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type, Predicate<T> which) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && which.test(type.cast(f))) {
                return type.cast(f);
            }
            // Child managers are searched only for fragments that still have a host.
            T inner = f.getHost() == null ? null : find(f.getChildFragmentManager(), type, which);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The list of the article category on the 资讯 tab. */
    protected static RecyclerView articles(MainActivity main, int cid) {
        // A page is chosen by the cid in its arguments, not by its position. Pages without a view
        // fail at getView.
        ArtListContentFragment page = fragment(main, ArtListContentFragment.class, f -> f.getArguments().getInt("cid") == cid);
        return ((PullLoadMoreRecyclerView) page.getView().findViewById(R.id.plArtc)).getRecyclerView();
    }

    /** Taps the tab of the article category at this position, as a user picks it. */
    protected static void articleTab(MainActivity main, int position) {
        View tabs = fragment(main, MainArtFragment.class, f -> true).getView().findViewById(R.id.tab);
        // The TabLayout's first child holds the tab views, so position indexes tabs from the left.
        // settle lets the switch and any page load finish.
        tap(((android.view.ViewGroup) ((android.view.ViewGroup) tabs).getChildAt(0)).getChildAt(position));
        settle();
    }

    /** Lays the list out on the device's screen, so that the rows it shows exist. */
    protected static RecyclerView laidOut(RecyclerView list) {
        // Pending main-thread work, such as adapter updates, runs first so the layout sees the
        // current data.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DisplayMetrics screen = list.getResources().getDisplayMetrics();
        // Measuring with EXACTLY at the display size gives the list a fixed viewport, which
        // decides which rows are created.
        list.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, screen.widthPixels, screen.heightPixels);
        // a frame: rows that size themselves before drawing do so, then the list is laid out again
        list.getViewTreeObserver().dispatchOnPreDraw();
        list.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, screen.widthPixels, screen.heightPixels);
        return list;
    }

    /**
     * A row only exists once laid out and on screen. A null holder fails with the row's position.
     */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = laidOut(list).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder;
    }

    /** The row of the article with this id. */
    protected static ArtcViewHolder articleRow(RecyclerView list, String articleId) {
        // Each position is scrolled to and laid out in turn, so a row far down the list is created
        // before it is read. The cost grows with the list's length.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ArtcViewHolder holder = (ArtcViewHolder) row(list, i);
            if (articleId.equals(holder.data.articleId)) {
                return holder;
            }
        }
        fail("no row for article " + articleId);
        // fail always throws, so the return statement is never reached.
        return null;
    }

    /** Scrolls to the end of the list, as a user does to see more. */
    protected static void scrollToEnd(RecyclerView list) {
        // The large scroll goes as far as the content allows, which triggers end-of-list handling.
        // Idling runs whatever that handling posted.
        laidOut(list).scrollBy(0, 1_000_000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the article of this id from its row on the 资讯 tab, at that category's tab. */
    protected ArticleDetailActivity openArticle(MainActivity main, int tab, int cid, String articleId) {
        // Position 0 is the tab the main screen opens on, so no tap is made for it.
        if (tab > 0) {
            articleTab(main, tab);
        }
        tap(articleRow(articles(main, cid), articleId).itemView);
        // follow is reached only once a start request has been queued.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return follow(main, ArticleDetailActivity.class);
    }

    /** How many times the activity asked for a screen of this type; consumes what it asked. */
    protected static int started(Activity from, Class<? extends Activity> type) {
        int count = 0;
        Intent intent;
        // Every queued request is consumed, including those of other types, so the next call
        // starts from an empty queue.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    protected static int imageOf(ImageView view) {
        // Returns the resource id that the image's drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Binds the holder of the row at cover to the row at noCover and back, as a recycled holder
     * is; the cover's picture then shows again, not the loading placeholder.
     */
    @SuppressWarnings("unchecked")
    protected static void rebindShowsTheCover(RecyclerView list, int cover, int noCover) {
        RecyclerView.ViewHolder holder = row(list, cover);
        ImageView image = holder.itemView.findViewById(R.id.ivImg);
        // The first wait lets the cover's picture replace the loading placeholder before the
        // holder is reused.
        waitFor(() -> image.getDrawable() != null && imageOf(image) != R.mipmap.img_pic_loading);
        list.getAdapter().onBindViewHolder(holder, noCover);
        // Binding the row without a cover must leave the placeholder. The check runs before any
        // wait, so it shows what binding did at once.
        assertEquals(R.mipmap.img_pic_loading, imageOf(image));
        list.getAdapter().onBindViewHolder(holder, cover);
        // Binding back to the cover row must load the picture again, not keep the placeholder.
        waitFor(() -> image.getDrawable() != null && imageOf(image) != R.mipmap.img_pic_loading);
    }

    /** A copy of a seed row under a new id, put in the stand-in's table. */
    protected static JsonObject copyRow(String table, String from, String idKey, String id) {
        // deepCopy keeps later changes to the new row off the seed row it was copied from.
        JsonObject row = server().table(table).get(from).deepCopy();
        row.addProperty(idKey, id);
        server().table(table).put(id, row);
        return row;
    }
}
