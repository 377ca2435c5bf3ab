/*
 * Shows a paged list of the accounts the current user follows. Each pull or load-more calls
 * FollowLogic.getMyFollow with a page number, and the result arrives on its own as a
 * FollowsListMsg on the main thread. The handler reads pageIndex at that moment, so that counter
 * alone decides whether the reply replaces the list or is appended to it.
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
import com.quaronor.artdesign.http.apilogic.FollowLogic;
import com.quaronor.artdesign.http.msg.FollowsListMsg;
import com.quaronor.artdesign.ui.adapter.MyFollowsAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_follow)
public class MyFollowsFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    @ViewInject(R.id.plArtc)
    PullLoadMoreRecyclerView plArtc;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;

    private MyFollowsAdapter myFollowsAdapter;
    /**
     * This 1-based counter returns to 1 on refresh and is raised by load-more before the request
     * (3 becomes 4), and it is stepped back when a page above 1 fails.
     */
    private int pageIndex = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);

        plArtc.setLinearLayout();
        plArtc.setOnPullLoadMoreListener(this);
        myFollowsAdapter = new MyFollowsAdapter();
        plArtc.setAdapter(myFollowsAdapter);
        // The adapter starts empty, so the empty view is visible until the first reply lands.
        updateEmptyView();

        loadData(pageIndex);

        return view;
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
        FollowLogic.getMyFollow(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFansListMsg(FollowsListMsg msg) {
        // The refresh and load-more indicators are stopped before the result is checked, whether
        // it succeeded or not.
        plArtc.setRefreshing(false);
        plArtc.setPullLoadMoreCompleted();
        if (msg.isSucess()) {
            // Page 1, a pull included, replaces the list: a new adapter, since this one only
            // appends.
            if (pageIndex == 1) {
                myFollowsAdapter = new MyFollowsAdapter();
                plArtc.setAdapter(myFollowsAdapter);
            }
            myFollowsAdapter.addAll(msg.datas);
        } else if (pageIndex > 1) {
            // A failed page is asked for again by the next load-more.
            pageIndex--;
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Visible only while the adapter holds zero items.
        emptyView.setVisibility(myFollowsAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
