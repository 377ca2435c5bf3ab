/*
 * Shows the user's own articles in a pull-to-refresh, load-more list and lets them delete a
 * checked set. pageIndex holds the last page requested: onCreate and onRefresh ask for page 1,
 * onLoadMore increments it, and onMyArticleListMsg reads the same field to decide between
 * replacing and appending. An edit flag toggles check boxes in the adapter and a bottom bar whose
 * delete label counts checked rows. Delete maps the checked rows to article ids for
 * ArticleLogic.delmyblog, and onDelArticleMsg removes the ids in its reply from the adapter.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.http.msg.DelArticleMsg;
import com.quaronor.artdesign.http.msg.MyArticleListMsg;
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

@ContentView(R.layout.activity_my_article)
public class MyArticleActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener,
        HistoryViewHolder.OnHistoryCheckChangedListner {
    private static final String UM_TAG = "我的博文";
    /**
     * One-based page of the latest request, read again by onMyArticleListMsg when the reply
     * arrives.
     */
    int pageIndex = 1;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;
    @ViewInject(R.id.btnDelete)
    AppCompatTextView btnDelete;
    @ViewInject(R.id.btnEditOrCancel)
    AppCompatTextView btnEditOrCancel;
    /**
     * Replaced by a new instance each time page 1 loads, so the adapter should not be held
     * elsewhere.
     */
    HistoryAdapter historyAdapter;
    /**
     * True while the list is in edit mode, with check boxes and the bottom bar shown.
     */
    boolean editOrCancel = false;
    @ViewInject(R.id.plCom)
    PullLoadMoreRecyclerView plCom;
    @ViewInject(R.id.llBottom)
    LinearLayout llBottom;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Sets a vertical list and registers this activity for refresh and load-more callbacks
        // before page 1 is requested.
        plCom.setLinearLayout();
        plCom.setOnPullLoadMoreListener(this);
        historyAdapter = new HistoryAdapter();
        plCom.setAdapter(historyAdapter);
        loadData(pageIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    @Event({R.id.btnBack, R.id.btnDelete, R.id.btnEditOrCancel})
    private void onClick(View view) {
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnDelete:
                final List<ArticleList.ArticleListData> list = historyAdapter.getSelectListItems();
                if (list.size() == 0) {
                    showToast("未选择任何收藏记录");
                } else {
                    // Leaves edit mode before sending the request, which also resets the delete
                    // label from the adapter's current checked count.
                    updateViewEditOrCancel(false);
                    final List<String> delList=new ArrayList<>();
                    // Flowable.fromIterable with a plain subscribe runs synchronously on this
                    // thread, so delList holds every id before delmyblog is called. For three
                    // checked rows it holds their three articleIds in list order.
                    Flowable.fromIterable(list).map(new Function<ArticleList.ArticleListData, String>() {
                        @Override
                        public String apply(ArticleList.ArticleListData articleListData) throws Exception {
                            return articleListData.articleId;
                        }
                    }).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String articleId) throws Exception {
                            delList.add(articleId);
                        }
                    });
                    ArticleLogic.delmyblog(delList);
                }
                break;
            case R.id.btnEditOrCancel:
                updateViewEditOrCancel(!editOrCancel);
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Increments before loading, so after pages 1 and 2 the next pull-up asks for page 3.
        pageIndex++;
        loadData(pageIndex);
    }

    private void updateViewEditOrCancel(boolean editOrCancel) {
        MyArticleActivity.this.editOrCancel = editOrCancel;
        // The adapter shows or hides its check boxes to match the mode, and the bottom bar is
        // visible only in edit mode.
        historyAdapter.setOperate(editOrCancel);
        if (editOrCancel) {
            btnEditOrCancel.setText("取消");
            llBottom.setVisibility(View.VISIBLE);
        } else {
            btnEditOrCancel.setText("编辑");
            btnDelete.setText(String.format("删除(%1$s)", historyAdapter.getSelectListItems().size()));
            llBottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
        // Re-applies the stored mode to the views each time the screen comes back to the front.
        updateViewEditOrCancel(editOrCancel);
    }

    void loadData(int pageIndex) {
        UserLogic.getMyList(pageIndex);
    }
    /**
     * Both spinners stop whether or not the load worked. Page 1 replaces the list and later pages
     * are appended, and the empty view is checked again afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyArticleListMsg(MyArticleListMsg msg){
        plCom.setRefreshing(false);
        plCom.setPullLoadMoreCompleted();
        if(msg.isSucess()){
            // hasMoreData from the reply decides whether the list offers another load-more.
            plCom.setHasMore(msg.hasMoreData);
            // Page 1, a pull included, replaces the list: a fresh adapter in the current mode.
            if (pageIndex == 1) {
                historyAdapter = new HistoryAdapter();
                plCom.setAdapter(historyAdapter);
                updateViewEditOrCancel(editOrCancel);
                // Nothing is checked in the fresh list, in edit mode too.
                btnDelete.setText(String.format("删除(%1$s)", historyAdapter.getSelectListItems().size()));
            }
            // Runs for every successful page, page 1 included, where it fills the fresh adapter.
            historyAdapter.appendCollectList(msg.datas);
        }else {
            showToast(msg.msg);
        }
        updateView();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelArticleMsg(DelArticleMsg msg){
        if(msg.isSucess()){
            // On failure the list is left unchanged and only the message is shown.
            historyAdapter.clearList(msg.datas);
        }else {
            showToast(msg.msg);
        }
    }

    @Override
    public void onCheckChagne(int position, ArticleList.ArticleListData data) {
        // Listener callback for a row's check change. The label shows the adapter's total checked
        // count, so after two rows are checked it reads 删除(2).
        btnDelete.setText(String.format("删除(%1$s)", historyAdapter.getSelectListItems().size()));
    }
    private void updateView() {
        // An item count of zero, including after a failed first load, shows the empty view.
        if (historyAdapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
