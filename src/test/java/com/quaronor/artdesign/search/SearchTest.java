/*
 * Opens SearchActivity from MainActivity's tabs or directly, types a word, taps search and waits
 * for the results list to fill from the test server. HistorySearchData keeps article and
 * convention words apart, oldest first, and every test clears both lists beforehand. Extra server
 * rows are copied from seed rows to force more than one result page. aFailedPageIsAskedAgain
 * checks recovery from a failing page for either search type.
 */
package com.quaronor.artdesign.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.article.ScreenTest;
import com.quaronor.artdesign.data.HistorySearchData;
import com.quaronor.artdesign.ui.activitys.ArticleDetailActivity;
import com.quaronor.artdesign.ui.activitys.ConventionActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.SearchActivity;
import com.quaronor.artdesign.ui.fragments.MainArtFragment;
import com.quaronor.artdesign.ui.fragments.MainConFragment;
import com.quaronor.artdesign.ui.fragments.MainViewFragment;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.Arrays;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.junit.Before;
import org.junit.Test;

/**
 * Searching articles and conventions, with the local search history (D1, D2).
 */
public class SearchTest extends ScreenTest {

    static RecyclerView results(SearchActivity search) {
        // The PullLoadMoreRecyclerView wraps the RecyclerView that holds the results.
        return ((PullLoadMoreRecyclerView) search.findViewById(R.id.plmrSearch)).getRecyclerView();
    }

    /**
     * Only fills the box and taps. Results arrive later, so callers wait on the adapter count.
     */
    static void search(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.etSearch)).setText(text);
        tap(search.findViewById(R.id.btnSearch));
    }

    /** The history lives in preferences that outlast a test. */
    @Before
    public void noHistory() {
        HistorySearchData.clearArticleSearch();
        HistorySearchData.clearConventionSearch();
    }

    @Test
    public void articlesAreFoundOpenedAndTheWordsKept() {
        MainActivity main = main();
        tap(main.findViewById(R.id.llView));
        settle();
        tap(fragment(main, MainViewFragment.class, f -> true).getView().findViewById(R.id.btnSearch));
        SearchActivity search = follow(main, SearchActivity.class);
        // An empty query is refused with a toast before any request is made.
        search(search, "");
        waitForToast("请输入搜索内容");

        search(search, "海报");
        RecyclerView results = results(search);
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.plmrSearch).getVisibility());
        // Each search adds its word to the article history, oldest first.
        assertEquals(Collections.singletonList("海报"), HistorySearchData.getArticleSearch());
        // The detail screen's start is recorded on main, so that is where the test waits and
        // counts.
        tap(articleRow(results, "2").itemView);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        settle();
        assertEquals(1, started(main, ArticleDetailActivity.class));

        search(search, "网格");
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        // 网格 is appended after 海报.
        assertEquals(Arrays.asList("海报", "网格"), HistorySearchData.getArticleSearch());

        // The next search screen offers the words; a tap searches again, "clear" forgets them.
        search = launch(SearchActivity.class);
        // laidOut makes the history rows exist before row() reads them: two words give two rows.
        RecyclerView history = laidOut((RecyclerView) search.findViewById(R.id.recycler_view));
        assertEquals(2, history.getAdapter().getItemCount());
        // Row 0 is 海报, the older word. Tapping it fills the box and searches again, bringing back
        // its two results.
        tap(row(history, 0).itemView);
        RecyclerView again = results(search);
        waitFor(() -> again.getAdapter().getItemCount() == 2);
        assertEquals("海报", ((EditText) search.findViewById(R.id.etSearch)).getText().toString());
        tap(search.findViewById(R.id.btnClearHistory));
        // Clear empties the stored article history, not just the rows on screen.
        assertEquals(0, HistorySearchData.getArticleSearch().size());
    }

    @Test
    public void laterResultPagesAreAppended() {
        // Twelve copies of article 6, titled 海报0 to 海报11, plus the two seed matches make 14
        // results: a first page of 10, then 4 more after scrolling.
        for (int i = 0; i < 12; i++) {
            JsonObject a = copyRow("articles", "6", "article_id", String.valueOf(100 + i));
            a.addProperty("title", "海报" + i);
        }
        MainActivity main = main();
        tap(fragment(main, MainArtFragment.class, f -> true).getView().findViewById(R.id.btnSearch));
        SearchActivity search = follow(main, SearchActivity.class);
        search(search, "海报");
        RecyclerView results = results(search);
        waitFor(() -> results.getAdapter().getItemCount() == 10);
        scrollToEnd(results);
        waitFor(() -> results.getAdapter().getItemCount() == 14);
    }

    /** A pull and a load-more that fail end their spinner; the next load-more asks for the page again. */
    static void aFailedPageIsAskedAgain(SearchActivity search, String action, int first, int all) throws Exception {
        RecyclerView results = results(search);
        PullLoadMoreRecyclerView pull = search.findViewById(R.id.plmrSearch);
        // first is the page size and all is both pages together.
        waitFor(() -> results.getAdapter().getItemCount() == first);
        unreachable(action);
        // Resetting before each failure makes waitForToast see a new toast, not the earlier one.
        ShadowToast.reset();
        pull.refresh();
        waitForToast("资源访问地址无效");
        // A failed pull must still turn its spinner off.
        assertFalse(pull.isRefreshing());
        ShadowToast.reset();
        scrollToEnd(results);
        waitForToast("资源访问地址无效");
        reachable();
        // Scrolls away and back, so the list fires a new load-more once the endpoint is reachable
        // again.
        results.scrollBy(0, -1000);
        scrollToEnd(results);
        waitFor(() -> results.getAdapter().getItemCount() == all);
    }

    @Test
    public void aFailedResultPageIsAskedForAgain() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Twelve matching articles and twelve meetings copied from meeting 1 give both
            // searches 10 rows, then 14.
            copyRow("articles", "6", "article_id", String.valueOf(100 + i)).addProperty("title", "海报" + i);
            copyRow("meetings", "1", "id", String.valueOf(100 + i));
        }
        SearchActivity articles = launch(SearchActivity.class);
        search(articles, "海报");
        aFailedPageIsAskedAgain(articles, "article/search", 10, 14);

        SearchActivity conventions = launch(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchType", 2));
        search(conventions, "设计");
        aFailedPageIsAskedAgain(conventions, "meeting/search", 10, 14);
    }

    @Test
    public void conventionsAreFoundAndOpened() {
        MainActivity main = main();
        tap(main.findViewById(R.id.llCom));
        settle();
        tap(fragment(main, MainConFragment.class, f -> true).getView().findViewById(R.id.btnSearch));
        SearchActivity search = follow(main, SearchActivity.class);
        search(search, "设计");
        RecyclerView results = results(search);
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        // Convention words go to their own history and leave the article history empty.
        assertEquals(Collections.singletonList("设计"), HistorySearchData.getConventionSearch());
        assertEquals(0, HistorySearchData.getArticleSearch().size());
        tap(row(results, 0).itemView);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        follow(main, ConventionActivity.class);
        // The tap started only the convention screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
