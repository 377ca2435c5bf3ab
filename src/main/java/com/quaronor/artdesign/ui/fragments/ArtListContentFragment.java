/*
 * Shows one category's articles in a list with pull-to-refresh and load-more. The list is first
 * filled from ArticleDataCache and then refreshed from ArticleLogic.getList. The category id comes
 * from the arguments; a refresh resets to page 1 and a load-more moves to the next page. A shared
 * callback then replaces or appends to both the cache and the adapter, depending on whether the
 * page is 1. isRefreshData records that a refresh has started, so onResume and requestData stop
 * starting refreshes on their own (requestData still does when the list is empty). The empty view
 * is updated after every change to the adapter.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.cache.ArticleDataCache;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.adapter.ArticleAdapter;
import com.quaronor.artdesign.utils.UIUtils;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_artc_list_content)
public class ArtListContentFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private static final String KEY_CID = "cid";
    @ViewInject(R.id.plArtc)
    PullLoadMoreRecyclerView plArtc;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;
    ArticleAdapter adapter;
    /**
     * This is the page most recently requested. The callback reads it when a result arrives, and
     * page 1 means replace rather than append.
     */
    private int pageIndex = 1;

    /**
     * -1 means no category id was supplied; loadData then sends no request.
     */
    private int cid = -1;

    public ArtListContentFragment() {
    }

    public static ArtListContentFragment newInstance(int cid) {
        ArtListContentFragment fragment = new ArtListContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CID, cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artc_list_content, container, false);
        plArtc = view.findViewById(R.id.plArtc);
        emptyView = view.findViewById(R.id.emptyView);
        plArtc.setLinearLayout();
        plArtc.setOnPullLoadMoreListener(this);
        // The adapter has to exist before updateEmptyView runs, because that method reads its item
        // count.
        adapter = new ArticleAdapter();
        plArtc.setAdapter(adapter);
        updateEmptyView();
        // cid is read here, before onViewCreated, where updateArticleContent uses it to look up
        // the cache.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cid = bundle.getInt(KEY_CID);
        }


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateArticleContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user can see refreshes on resume, and only if no refresh has started
        // yet.
        if (getUserVisibleHint() && !isRefreshData) {
            plArtc.refresh();
        }
    }

    @Override
    public void requestData() {
        // Returns early once a refresh has run and the list is non-empty, or the adapter isn't
        // built yet. Example: refreshed with 0 items gives a count check of 0 != 0, which is
        // false, so the list is refreshed again.
        if (isRefreshData && (adapter == null || adapter.getItemCount() != 0))
            return;
        plArtc.refresh();
    }

    /**
     * Set to true by the first onRefresh, and nothing shown here resets it.
     */
    private boolean isRefreshData = false;

    @Override
    public void onRefresh() {
        updateEmptyView();
        isRefreshData = true;
        pageIndex = 1;
        loadData(cid, pageIndex);
    }

    @Override
    public void onLoadMore() {
        plArtc.setIsLoadMore(true);
        // The page number goes up before the request is sent, and getList is called directly
        // rather than through loadData.
        ArticleLogic.getList(cid, ++pageIndex, listener);
    }

    private void loadData(int cid, int pageIndex) {
        // With no category there is nothing to fetch, so only the refresh spinner is stopped.
        if (cid != -1) {
            this.pageIndex = pageIndex;
            ArticleLogic.getList(cid, this.pageIndex, listener);
        } else {
            plArtc.setRefreshing(false);
        }
    }

    @Event(value = R.id.btnSearch)
    private void onClick(View view) {
        if (UIUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.btnSearch:
                UIRouter.searchArticle(view.getContext());
                break;
        }
    }

    /**
     * Refresh and load-more share this callback. Each outcome is posted through runOnUiThread,
     * which drops it when the fragment has no activity.
     */
    private ObjectResultCallback<ArticleList> listener = new ObjectResultCallback<ArticleList>(ArticleList.class) {
        @Override
        public void onObjectSuccess(final Result<ArticleList> result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    plArtc.setRefreshing(false);
                    plArtc.setPullLoadMoreCompleted();
                    // pageIndex is read when the result arrives: page 1 replaces the cached list
                    // for cid, and later pages are appended to it.
                    if (pageIndex == 1) {
                        ArticleDataCache.refresh(cid, result.data.list);
                    } else {
                        ArticleDataCache.loadMore(cid, result.data.list);
                    }
                    plArtc.setHasMore(result.data.hasMoreData());
                    // The same page-1 test clears the adapter, so a refresh replaces the items
                    // first loaded from the cache instead of adding to them.
                    if (pageIndex == 1) {
                        adapter.clearData();
                    }
                    adapter.appendArticleList(result.data.list);
                    updateEmptyView();
                }
            });

        }

        @Override
        public void onError(Throwable e, boolean isCancel) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    plArtc.setRefreshing(false);
                    plArtc.setPullLoadMoreCompleted();
                    // A failed load-more is asked for again by the next one.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    updateEmptyView();
                }
            });

        }
    };

    /**
     * Shows the placeholder exactly when the adapter holds no items; call it after any change to
     * the adapter.
     */
    final void updateEmptyView() {
        emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills the list from the cache before any network result comes back, so a category loaded
     * earlier shows its articles at once.
     */
    private void updateArticleContent() {
        ArrayList<ArticleList.ArticleListData> data;
        data = ArticleDataCache.getArticleByCid(cid);
        adapter.appendArticleList(data);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

}
