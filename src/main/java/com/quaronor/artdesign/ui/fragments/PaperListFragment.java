/*
 * Shows a paged list of the user's papers, filtered by a type code that newInstance passes in and
 * onCreateView reads back. onViewCreated wires the list and asks for the first page. Each reply
 * lands in the listner callback, which resets or appends according to pageIndex. Row taps reach
 * the listener given to the adapter: cancel goes through cancelPaper to the server, while modify,
 * edit and pay open other screens. Page visits are reported to Umeng analytics between onResume
 * and onPause.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.PaperLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.PaperInfo;
import com.quaronor.artdesign.http.model.response.PaperList;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.adapter.PaperListAdapter;
import com.quaronor.artdesign.ui.viewholder.PaperItemViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_paper_list)
public class PaperListFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private static final String UM_TAG = "杂志订阅列表";

    /**
     * These filter codes are sent to PaperLogic.getPaperList as requestPaperType. TYPE_ALL (-1) is
     * the default and the lower end of the range newInstance accepts, and TYPE_DEPRECATED is the
     * upper end.
     */
    public static final int TYPE_ALL = -1;
    public static final int TYPE_APPEAL = 0;
    public static final int TYPE_MODIFY = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_2_PUBLISH = 3;
    public static final int TYPE_PUBLISH = 4;
    public static final int TYPE_DEPRECATED = 5;
    private static final String REQUEST_TYPE = "requestPaperType";

    @ViewInject(R.id.plPaper)
    PullLoadMoreRecyclerView plPaper;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;

    /**
     * Built when the fragment is constructed, so it exists before any view does; modify and edit
     * both open the same edit screen.
     */
    PaperListAdapter adapter = new PaperListAdapter(new PaperItemViewHolder.PaperItemClickedListner() {
        @Override
        public void cancel(PaperInfo paperInfo) {
            cancelPaper(paperInfo);
        }

        @Override
        public void modify(PaperInfo paperInfo) {
            UIRouter.editPaper(getActivity(), paperInfo);
        }

        @Override
        public void pay(PaperInfo paperInfo) {
            UIRouter.payPaper(getActivity(), paperInfo);
        }

        @Override
        public void edit(PaperInfo paperInfo) {
            UIRouter.editPaper(getActivity(), paperInfo);
        }
    });

    /**
     * A 1-based page counter shared by onRefresh, onLoadMore and listner, which reads it when the
     * reply arrives.
     */
    int pageIndex = 1;
    int requestPaperType = TYPE_ALL;

    public static PaperListFragment newInstance(@IntRange(from = TYPE_ALL, to = TYPE_DEPRECATED) int type) {
        PaperListFragment fragment = new PaperListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(REQUEST_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key falls back to TYPE_ALL, and with no arguments at all the field keeps
            // that same initial value.
            requestPaperType = arguments.getInt(REQUEST_TYPE, TYPE_ALL);
        }
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        plPaper.setLinearLayout();
        plPaper.setPullRefreshEnable(true);
        plPaper.setPushRefreshEnable(true);
        // 设置是否可以下拉刷新
        plPaper.setSwipeRefreshEnable(true);
        plPaper.setOnPullLoadMoreListener(this);
        plPaper.setAdapter(adapter);
        // The empty view is set right after the request, so while the adapter is empty it shows
        // until the reply is handled.
        loadData(pageIndex);
        updateEmptyView();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end are reported with the same tag so the analytics service can pair them.
        MobclickAgent.onPageStart(UM_TAG);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        loadData(++pageIndex);
    }

    private void loadData(int page) {
        PaperLogic.getPaperList(page, requestPaperType, listner);
    }

    private void cancelPaper(final PaperInfo paperInfo) {
        // A null paper gets only a toast and no request.
        if (paperInfo != null) {
            PaperLogic.cancelPaper(paperInfo.paperId, new ObjectResultCallback<Void>(Void.class) {
                @Override
                public void onObjectSuccess(Result<Void> result) {
                    if (result.isSuccess()) {
                        // Only a successful result marks the row as cancelled; otherwise the
                        // server's error text is shown.
                        adapter.updatePaperCancel(paperInfo);
                    } else {
                        showToast(result.errorDesc);
                    }
                }
            });
        } else {
            showToast("投稿信息无效");
        }
    }

    private ObjectResultCallback<PaperList> listner = new ObjectResultCallback<PaperList>(PaperList.class) {
        @Override
        public void onObjectSuccess(Result<PaperList> result) {
            // All list and view changes are posted to the UI thread.
            runOnUiThread(() -> {
                plPaper.setRefreshing(false);
                plPaper.setPullLoadMoreCompleted();
                // On failure the list, load-more state and empty view are left unchanged, and the
                // error is shown.
                if (result.isSuccess()) {
                    plPaper.setHasMore(result.data.hasMoreData());
                    // After a refresh pageIndex is 1 and the list is replaced; after two
                    // load-mores it is 3 and the rows are appended.
                    if (pageIndex == 1) {
                        adapter.resetData(result.data.list);
                    } else {
                        adapter.appendList(result.data.list);
                    }
                    // The whole list is redrawn after either branch.
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                } else {
                    // A failed page is asked for again by the next load-more.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    showToast(result.errorDesc);
                }
            });
        }
    };

    final void updateEmptyView() {
        // The null check covers calls made before the views are injected.
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
