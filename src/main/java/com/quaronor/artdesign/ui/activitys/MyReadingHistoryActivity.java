/*
 * Lists the user's reading history page by page in a pull-to-refresh list, with an edit mode for
 * checking entries and removing them. Page requests go through HistoryLogic.getHistory and
 * removals through HistoryLogic.clearHistory. Both replies come back as EventBus events,
 * HistoryListMsg and ClearHistoryMsg, handled on the main thread. pageIndex is set by refresh and
 * load-more and read by the list handler to choose between a fresh adapter and appending. The
 * editOrCancel flag holds the mode that updateViewEditOrCancel copies to the adapter and buttons,
 * and the empty view follows the adapter's item count.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.HistoryLogic;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.http.msg.ClearHistoryMsg;
import com.quaronor.artdesign.http.msg.HistoryListMsg;
import com.quaronor.artdesign.ui.adapter.HistoryAdapter;
import com.quaronor.artdesign.ui.viewholder.HistoryViewHolder;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_reading_history)
public class MyReadingHistoryActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, HistoryViewHolder.OnHistoryCheckChangedListner {
    private static final String UM_TAG = "阅读历史";
    @ViewInject(R.id.plCom)
    PullLoadMoreRecyclerView plCom;
    @ViewInject(R.id.btnEditOrCancel)
    AppCompatTextView btnEditOrCancel;
    @ViewInject(R.id.btnDelete)
    AppCompatTextView btnDelete;
    @ViewInject(R.id.llBottom)
    LinearLayout llBottom;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;

    /**
     * Page last requested; onLoadMore raises it before the reply, so after one load-more the
     * handler sees 2 and appends.
     */
    int pageIndex = 1;

    HistoryAdapter historyAdapter;

    boolean editOrCancel = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before plCom or any other view field is touched, since they stay null until
        // injection.
        x.view().inject(this);
        plCom.setLinearLayout();
        plCom.setOnPullLoadMoreListener(this);
        historyAdapter = new HistoryAdapter();
        plCom.setAdapter(historyAdapter);
        // Runs before the first page arrives, so the empty view shows while loading.
        updateEmptyView();
        loadData(pageIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    @Event({R.id.btnBack, R.id.btnDelete, R.id.btnEditOrCancel})
    private void onClick(View v) {
        // Returns early on a rapid repeat tap reported by UIUtils.isFastClick.
        if (UIUtils.isFastClick())
            return;

        switch (v.getId()) {
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.btnEditOrCancel:
                updateViewEditOrCancel(!editOrCancel);
                break;
            case R.id.btnDelete:
                final List<ArticleList.ArticleListData> selectListItems = historyAdapter.getSelectListItems();
                if (selectListItems.size() == 0) {
                    showToast("未选择任何收藏记录");
                } else {
                    // Edit mode ends as soon as the request is made, without waiting for the
                    // reply.
                    updateViewEditOrCancel(false);
                    final List<String> delList = new ArrayList<>();
                    // Entries are keyed by articleId. With no scheduler this runs synchronously,
                    // so delList is complete before clearHistory is called.
                    Flowable.fromIterable(selectListItems)
                            .map(new Function<ArticleList.ArticleListData, String>() {
                                @Override
                                public String apply(@NonNull ArticleList.ArticleListData articleListData) throws Exception {
                                    return articleListData.articleId;
                                }
                            })
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(@NonNull String s) throws Exception {
                                    delList.add(s);
                                }
                            });
                    // Only sends the request; entries are removed when a successful
                    // ClearHistoryMsg arrives.
                    HistoryLogic.clearHistory(delList);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Going back to 1 makes the next reply replace the list.
        pageIndex = 1;
        loadData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        pageIndex += 1;
        loadData(pageIndex);
    }

    private void updateViewEditOrCancel(boolean editOrCancel) {
        this.editOrCancel = editOrCancel;
        historyAdapter.setOperate(editOrCancel);
        if (editOrCancel) {
            btnEditOrCancel.setText("取消");
            llBottom.setVisibility(View.VISIBLE);
        } else {
            btnEditOrCancel.setText("编辑");
            // Leaving edit mode refreshes the count label; for example, one checked entry gives
            // 删除(1).
            btnDelete.setText(String.format("删除(%1$s)", historyAdapter.getSelectListItems().size()));
            llBottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the saved mode after the activity returns to the foreground.
        updateViewEditOrCancel(editOrCancel);
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    void loadData(int pageIndex) {
        // Only sends the request; the page comes back as a HistoryListMsg.
        HistoryLogic.getHistory(pageIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryListMsg(HistoryListMsg msg) {
        // Stopped before the success check, so failures also end the refresh or load-more
        // animation.
        plCom.setRefreshing(false);
        plCom.setPullLoadMoreCompleted();
        if (msg.isSucess()) {
            plCom.setHasMore(msg.hasMoreData);
            // Page 1, a pull included, replaces the list: a fresh adapter in the current mode.
            if (pageIndex == 1) {
                historyAdapter = new HistoryAdapter();
                plCom.setAdapter(historyAdapter);
                updateViewEditOrCancel(editOrCancel);
                // Nothing is checked in the fresh list, in edit mode too.
                btnDelete.setText(String.format("删除(%1$s)", historyAdapter.getSelectListItems().size()));
            }
            // Fills the fresh adapter on page 1 or adds the rows after the shown ones on later
            // pages.
            historyAdapter.appendCollectList(msg.datas);
        } else {
            showToast(msg.msg);
        }
        // Rechecked after failures too, so a list that is still empty keeps showing the empty
        // view.
        updateEmptyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearHistoryMsg(ClearHistoryMsg msg) {
        if (msg.isSucess()) {
            // On success, only the entries named in the reply are removed.
            historyAdapter.clearList(msg.datas);
        } else {
            showToast(msg.msg);
        }
    }

    @Override
    public void onCheckChagne(int posotion, ArticleList.ArticleListData item) {
        // Recounts from the adapter on each toggle, so the label matches the current selection.
        btnDelete.setText(String.format("删除(%1$s)", historyAdapter.getSelectListItems().size()));
    }

    private void updateEmptyView() {
        emptyView.setVisibility(historyAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
