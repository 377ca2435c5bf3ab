/*
 * Runs the article search screen. It shows saved searches in a two-column grid until a search
 * succeeds, and then paged results in a pull-to-refresh list. search stores the keyword, resets to
 * page 1 and calls ArticleLogic.search. Results arrive as a MyArticleSearchListMsg on the
 * EventBus, where BaseFragment registered this fragment. Page 1 replaces the adapter's items,
 * later pages append, and a failed load-more is rolled back. Analytics page timing runs from
 * onResume to onPause.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.data.HistorySearchData;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.msg.MyArticleSearchListMsg;
import com.quaronor.artdesign.ui.adapter.ArticleAdapter;
import com.quaronor.artdesign.ui.adapter.HistorySearhAdapter;
import com.umeng.analytics.MobclickAgent;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_search)
public class ArticleSearchFragment extends BaseSearchFragment implements HistorySearhAdapter.OnHistorySearchClickListner, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private static final String UM_TAG = "文章搜索";
    @ViewInject(R.id.recycler_view)
    public RecyclerView recycler_view;
    @ViewInject(R.id.llHistory)
    public LinearLayout llHistory;
    @ViewInject(R.id.btnClearHistory)
    AppCompatButton btnClearHistory;
    @ViewInject(R.id.plmrSearch)
    public PullLoadMoreRecyclerView plmrSearch;
    private ArticleAdapter adapter;
    /**
     * The last keyword searched, reused by refresh and load-more; it stays null until search has
     * run.
     */
    private String content;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // xUtils inflates the @ContentView layout and fills the @ViewInject fields here, which
        // must happen before showHistorySearch uses them.
        View view = x.view().inject(this, inflater, container);
        showHistorySearch();
        recycler_view.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new ArticleAdapter();
        plmrSearch.setOnPullLoadMoreListener(this);
        plmrSearch.setPullRefreshEnable(true);
        plmrSearch.setPushRefreshEnable(true);
        plmrSearch.setAdapter(adapter);
        plmrSearch.setLinearLayout();
        return view;
    }

    @Override
    public void search(String content) {
        this.content = content;
        pageIndex = 1;
        loadData(content, pageIndex);
        // The keyword is saved to history after the request is sent, so it appears the next time
        // the history grid is built.
        HistorySearchData.appendArticleSearch(content);
    }

    @Override
    public void showHistorySearch() {
        // With no saved history nothing changes, and the result list keeps whatever visibility it
        // had.
        if (HistorySearchData.getArticleSearch().size() > 0) {
            llHistory.setVisibility(View.VISIBLE);
            recycler_view.setAdapter(new HistorySearhAdapter(HistorySearchData.getArticleSearch(), this));
            plmrSearch.setVisibility(View.GONE);

        }
    }

    /**
     * The result handler reads this when the message arrives, to choose between clearing and
     * appending.
     */
    int pageIndex = 1;

    private void loadData(String keyword, int pageIndex) {
        // No result comes back here; it arrives later through onMyArticleSearchListMsg.
        ArticleLogic.search(keyword, pageIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyArticleSearchListMsg(MyArticleSearchListMsg msg) {
        // MAIN thread mode lets this touch views directly. Any successful page hides the history
        // panel and shows the result list.
        if (msg.isSucess()) {
            llHistory.setVisibility(View.GONE);
            plmrSearch.setVisibility(View.VISIBLE);
            plmrSearch.setPullLoadMoreCompleted();
            plmrSearch.setHasMore(msg.hasMoreData);
            // Clearing on page 1 makes a new search or refresh replace the old results.
            if (pageIndex == 1)
                adapter.clearData();
            adapter.appendArticleList(msg.datas);
        } else {
            // A failed page stops the spinner and is asked for again by the next load-more.
            plmrSearch.setPullLoadMoreCompleted();
            if (pageIndex > 1)
                pageIndex--;
            showToast(msg.msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause mark the span during which MobclickAgent
        // counts this page as shown.
        MobclickAgent.onPageStart(UM_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(UM_TAG);
    }

    @Event(value = R.id.btnClearHistory)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClearHistory:
                // Clears the stored history and installs an empty adapter; the history panel
                // itself stays visible.
                HistorySearchData.clearArticleSearch();
                recycler_view.setAdapter(new HistorySearhAdapter(new ArrayList<String>(), this));
                break;
        }
    }

    @Override
    public void onClick(String content) {
        // A tapped history entry is put back into the activity's search box and run as a new
        // search, which also appends it to history again.
        getSearchActivity().setSearchText(content);
        search(content);
    }

    @Override
    public void onRefresh() {
        // Reruns the last keyword from page 1.
        pageIndex = 1;
        loadData(content, pageIndex);
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request, so a load-more asks for the next page; a
        // failed page puts it back.
        pageIndex++;
        loadData(content, pageIndex);
    }
}
