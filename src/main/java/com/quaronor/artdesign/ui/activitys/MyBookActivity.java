/*
 * Lists the user's bookings with pull-to-refresh and load-more paging. page holds the one-based
 * page last requested: onRefresh resets it to 1, onLoadMore increments it before calling
 * MeetingOrderLogic.getorderlist, and onBookListMsg reads it to reset or append the adapter's
 * data. The empty view follows the adapter's item count, both at start and after every reply.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.MeetingOrderLogic;
import com.quaronor.artdesign.http.msg.BookListMsg;
import com.quaronor.artdesign.ui.adapter.BookListAdapter;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_book)
public class MyBookActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private static final String UM_TAG = "我的预订";
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;
    @ViewInject(R.id.plCom)
    PullLoadMoreRecyclerView plCom;
    /**
     * Created with the activity and kept for its whole life. Page 1 resets this adapter's data
     * instead of replacing the adapter.
     */
    private BookListAdapter adapter = new BookListAdapter();
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        plCom.setLinearLayout();
        plCom.setOnPullLoadMoreListener(this);
        plCom.setAdapter(adapter);
        // Runs before the first load so the empty view reflects the empty adapter until data
        // arrives.
        updateEmptyView();
        loadData(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    @Event({R.id.btnBack})
    private void onClick(View view) {
        if (UIUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.btnBack)
            finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookListMsg(BookListMsg msg) {
        // Both spinners stop on every reply, whether or not it succeeded.
        plCom.setRefreshing(false);
        plCom.setPullLoadMoreCompleted();
        if (msg.isSucess()) {
            // Page 1, a pull included, replaces the list.
            if (page == 1) {
                adapter.resetData(msg.datas);
            } else {
                adapter.appendArticleList(msg.datas);
            }
            // Redraws the whole list after the new page is added.
            adapter.notifyDataSetChanged();
            // hasMoreData from the reply decides whether load-more stays enabled.
            plCom.setHasMore(msg.hasMoreData);
        }
        updateEmptyView();
    }

    private void loadData(int page) {
        MeetingOrderLogic.getorderlist(page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // After pages 1 and 2 have loaded, the next pull-up asks for page 3.
        page++;
        MeetingOrderLogic.getorderlist(page);
    }

    private void updateEmptyView() {
        if (adapter.getItemCount() > 0)
            emptyView.setVisibility(View.GONE);
        else emptyView.setVisibility(View.VISIBLE);
    }
}
