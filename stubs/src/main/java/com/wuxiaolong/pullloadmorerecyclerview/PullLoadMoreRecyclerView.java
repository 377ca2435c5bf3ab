// Stand-in for PullLoadMoreRecyclerView, which no registry serves: a RecyclerView inside a
// SwipeRefreshLayout. Pulling down (or refresh()) calls onRefresh; scrolling down to the last item
// calls onLoadMore while load-more is enabled, there is more and nothing is loading.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullLoadMoreRecyclerView extends SwipeRefreshLayout {
    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    private boolean pullRefreshEnable = true;
    private boolean swipeRefreshEnable = true;
    private boolean pushRefreshEnable = true;
    private boolean hasMore = true;
    private boolean isLoadMore = false;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // No loading footer is shown while onLoadMore runs, unlike the library, whose
                // footer view stays until setPullLoadMoreCompleted.
                if (dy > 0 && listener != null && pushRefreshEnable && hasMore && !isLoadMore && !isRefreshing()
                        && view.getLayoutManager() instanceof LinearLayoutManager
                        && ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition() >= view.getAdapter().getItemCount() - 1) {
                    isLoadMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the refresh spinner and asks the listener for fresh data.
     */
    public void refresh() {
        if (listener != null) {
            setRefreshing(true);
            listener.onRefresh();
        }
    }

    /**
     * Ends a refresh or a load-more.
     */
    public void setPullLoadMoreCompleted() {
        isLoadMore = false;
        setRefreshing(false);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        setEnabled(pullRefreshEnable && swipeRefreshEnable);
    }

    public void setSwipeRefreshEnable(boolean enable) {
        swipeRefreshEnable = enable;
        setEnabled(pullRefreshEnable && swipeRefreshEnable);
    }

    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }
}
