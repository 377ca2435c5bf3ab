/*
 * Shows a paged list of the current user's fans. Each pull or load-more calls
 * FollowLogic.getFollowMe with a page number, and the answer arrives separately as a FansListMsg
 * on the main thread. pageIndex is the only link between request and reply: the handler reads it
 * when the reply comes in to decide between replacing and appending.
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
import com.quaronor.artdesign.http.msg.FansListMsg;
import com.quaronor.artdesign.ui.adapter.MyFansAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_fans)
public class MyFansFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    @ViewInject(R.id.plArtc)
    PullLoadMoreRecyclerView plArtc;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;

    private MyFansAdapter myFansAdapter;
    /**
     * The 1-based page counter is reset to 1 by refresh and raised by load-more before asking (2
     * becomes 3), and a failed page above 1 steps it back.
     */
    private int pageIndex = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        plArtc.setLinearLayout();
        plArtc.setOnPullLoadMoreListener(this);
        myFansAdapter = new MyFansAdapter();
        plArtc.setAdapter(myFansAdapter);
        // The fresh adapter is empty, so the empty view shows until the first reply is handled.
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
        FollowLogic.getFollowMe(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFansListMsg(FansListMsg msg) {
        // Both loading indicators are stopped first, on success and failure alike.
        plArtc.setRefreshing(false);
        plArtc.setPullLoadMoreCompleted();
        if (msg.isSucess()) {
            plArtc.setHasMore(msg.hasMoreData);
            // Page 1, a pull included, replaces the list: a new adapter, since this one only
            // appends.
            if (pageIndex == 1) {
                myFansAdapter = new MyFansAdapter();
                plArtc.setAdapter(myFansAdapter);
            }
            myFansAdapter.addAll(msg.datas);
        } else if (pageIndex > 1) {
            // A failed page is asked for again by the next load-more.
            pageIndex--;
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Hidden once the adapter holds one item, visible at zero.
        emptyView.setVisibility(myFansAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
