/*
 * Searches conventions by text, pages through the results, and shows past searches until a search
 * succeeds. search stores the text, resets to page 1, calls MeetingLogic.search and records the
 * text in HistorySearchData. Results arrive as MyConventionSearchListMsg on the main thread, where
 * the history panel is hidden and rows are replaced on page 1 and appended on later pages. Tapping
 * a history entry puts it in the host's search box and runs the same search; refresh and load-more
 * reuse the last text.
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
import com.quaronor.artdesign.http.apilogic.MeetingLogic;
import com.quaronor.artdesign.http.msg.MyConventionSearchListMsg;
import com.quaronor.artdesign.ui.adapter.ConventionAdapter;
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

/**
 * 搜索
 */
@ContentView(R.layout.fragment_search)
public class ConventionSearchFragment extends BaseSearchFragment implements
        HistorySearhAdapter.OnHistorySearchClickListner,PullLoadMoreRecyclerView.PullLoadMoreListener {

    private static final String UM_TAG = "展会搜索";

    private ConventionAdapter adapter;

    @ViewInject(R.id.recycler_view)
    public RecyclerView recycler_view;
    @ViewInject(R.id.llHistory)
    public LinearLayout llHistory;

    @ViewInject(R.id.btnClearHistory)
    AppCompatButton btnClearHistory;
    @ViewInject(R.id.plmrSearch)//加载更多
    public PullLoadMoreRecyclerView plmrSearch;

    /**
     * Page of the latest request. onLoadMore steps it up before asking, and a failed reply steps
     * it back.
     */
    int pageIndex=1;
    /**
     * Last searched text, reused by onRefresh and onLoadMore.
     */
    private String content;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        showHistorySearch();
        // recycler_view shows the history entries in two columns; results go to plmrSearch
        // instead.
        recycler_view.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new ConventionAdapter();
        plmrSearch.setAdapter(adapter);
        plmrSearch.setLinearLayout();
        plmrSearch.setPullRefreshEnable(true);
        plmrSearch.setPushRefreshEnable(true);
        plmrSearch.setOnPullLoadMoreListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UM_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
    }

    @Override
    public void search(String content) {
        this.content=content;
        this.pageIndex=1;
        loadData(content,pageIndex);
        // The text joins the stored history after the request is sent; the history list on screen
        // is not rebuilt here.
        HistorySearchData.appendConventionSearch(content);
    }

    @Override
    public void showHistorySearch() {
        // History is shown only when entries exist; with none stored, visibility is left as the
        // layout sets it.
        if (HistorySearchData.getConventionSearch().size() > 0) {
            llHistory.setVisibility(View.VISIBLE);
            recycler_view.setAdapter(new HistorySearhAdapter(HistorySearchData.getConventionSearch(), this));
            plmrSearch.setVisibility(View.GONE);
        }
    }

    private void loadData(String content,int pageIndex) {
       MeetingLogic.search(content,pageIndex);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyConventionSearchListMsg(MyConventionSearchListMsg msg) {
        if (msg.isSucess()) {
            llHistory.setVisibility(View.GONE);
            plmrSearch.setVisibility(View.VISIBLE);
            plmrSearch.setPullLoadMoreCompleted();
            plmrSearch.setHasMore(msg.hasMoreData);
            // A pageIndex of 1 means a new search or a refresh, so old rows are cleared before
            // appending; later pages add to the rows already shown.
            if (pageIndex==1){
                adapter.clearData();
            }
            adapter.appendArticleList(msg.datas);
        } else {
            // On failure the spinner stops and the failed page is asked for again by the next load
            // more; history and results are left as they were.
            plmrSearch.setPullLoadMoreCompleted();
            if (pageIndex>1){
                pageIndex--;
            }
            showToast(msg.msg);
        }
    }


    @Event(value = {R.id.btnClearHistory})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClearHistory:
                HistorySearchData.clearConventionSearch();
                // The stored history is cleared and the list gets an empty adapter; llHistory
                // itself stays visible.
                recycler_view.setAdapter(new HistorySearhAdapter(new ArrayList<String>(), this));
                break;
        }
    }

    @Override
    public void onClick(String content) {
        // The tapped entry is written to the host's search box, so the box matches the results
        // shown.
        getSearchActivity().setSearchText(content);
        search(content);
    }

    @Override
    public void onRefresh() {
        // Repeats the last search from page 1. History is not appended again, since search is not
        // called.
        this.pageIndex=1;
        loadData(content,pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Increments first, so after page 1 the next request is page 2; a failed page puts it back.
        this.pageIndex++;
        loadData(content,pageIndex);
    }
}
