/*
 * Lists the user's comments page by page in a pull-to-refresh list, with an edit mode where rows
 * can be checked and deleted. Page requests go out through UserLogic and delete requests through
 * CommentLogic. Their results come back as MyCommentListMsg and DeleteCommentMsg events, which are
 * handled on the main thread. The pageIndex field is set by refresh and load-more before each
 * request, and the list handler reads it to choose between replacing and appending rows. The
 * editOrCancel flag holds the mode, and updateViewEditOrCancel copies it to the adapter and the
 * buttons.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.CommentLogic;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.model.response.MyCommentList;
import com.quaronor.artdesign.http.msg.DeleteCommentMsg;
import com.quaronor.artdesign.http.msg.MyCommentListMsg;
import com.quaronor.artdesign.ui.adapter.MyCommenListAdapter;
import com.quaronor.artdesign.ui.viewholder.MyCommentViewHolder;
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

@ContentView(R.layout.activity_my_judegement)
public class MyJudegementActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener , MyCommentViewHolder.OnMyCommentChangedListner {
    private static final String UM_TAG = "我的评价";
    @ViewInject(R.id.plCom)
    PullLoadMoreRecyclerView plCom;
    @ViewInject(R.id.btnEditOrCancel)
    AppCompatTextView btnEditOrCancel;
    @ViewInject(R.id.btnDelete)
    AppCompatTextView btnDelete;
    @ViewInject(R.id.llBottom)
    LinearLayout llBottom;

    /**
     * Page last requested, starting at 1. onLoadMore raises it before the reply arrives, so the
     * handler sees the page in flight: after two load-mores it is 3, and that reply is appended.
     */
    int pageIndex = 1;

    MyCommenListAdapter myCommenListAdapter;

    /**
     * True while the list is in edit mode with the bottom delete bar shown. It survives pause and
     * resume and is reapplied in onResume.
     */
    boolean editOrCancel = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view field is used, because the @ViewInject fields stay null until
        // injection.
        x.view().inject(this);
        plCom.setLinearLayout();
        plCom.setOnPullLoadMoreListener(this);
        myCommenListAdapter = new MyCommenListAdapter();
        plCom.setAdapter(myCommenListAdapter);
        // Only sends the request for page 1; the rows arrive later in onMyCommentListMsg.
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
        // Returns early when UIUtils.isFastClick reports a rapid repeat tap, so one double tap
        // cannot send two delete requests or flip the mode twice.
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
                final List<MyCommentList.MyCommentListData> selectListItems = myCommenListAdapter.getSelectListItems();
                if (selectListItems.size() == 0) {
                    showToast("未选择任何收藏记录");
                } else {
                    // Leaves edit mode as soon as the request is made, without waiting for the
                    // server reply.
                    updateViewEditOrCancel(false);
                    final List<String> delList = new ArrayList<>();
                    // No scheduler is given, so this Flowable runs synchronously on the click
                    // thread and delList holds every selected id before delLists is called. For
                    // example, three checked rows give three id strings.
                    Flowable.fromIterable(selectListItems)
                            .map(new Function<MyCommentList.MyCommentListData, String>() {
                                @Override
                                public String apply(@NonNull MyCommentList.MyCommentListData myCommentListData) throws Exception {
                                    return myCommentListData.id;
                                }
                            })
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(@NonNull String s) throws Exception {
                                    delList.add(s);
                                }
                            });
                    // Only sends the request; rows are removed when a successful DeleteCommentMsg
                    // arrives.
                    CommentLogic.delLists(delList);
                }
                break;
        }
    }

    /**
     * EventBus picks subscribers by parameter type, so this method serves DeleteCommentMsg despite
     * its name. On success the deleted items are dropped from the adapter; otherwise the server
     * message is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearHistoryMsg(DeleteCommentMsg msg) {
        if (msg.isSucess()) {
            myCommenListAdapter.delLists(msg.commentLists);
        } else {
            showToast(msg.msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateViewEditOrCancel(editOrCancel);
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    private void updateViewEditOrCancel(boolean editOrCancel) {
        this.editOrCancel = editOrCancel;
        myCommenListAdapter.setOperate(editOrCancel);
        if (editOrCancel) {
            btnEditOrCancel.setText("取消");
            llBottom.setVisibility(View.VISIBLE);
        } else {
            btnEditOrCancel.setText("编辑");
            // Leaving edit mode refreshes the count label from the adapter's current selection;
            // for example, two checked rows give 删除(2).
            btnDelete.setText(String.format("删除(%1$s)", myCommenListAdapter.getSelectListItems().size()));
            llBottom.setVisibility(View.GONE);
        }
    }

    private void loadData(int pageIndex) {
        UserLogic.getMyCommentList(pageIndex);
    }

    @Override
    public void onRefresh() {
        // Going back to 1 makes the next reply replace the list instead of appending to it.
        pageIndex = 1;
        loadData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        pageIndex += 1;
        loadData(pageIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyCommentListMsg(MyCommentListMsg msg) {
        // Both indicators are stopped before the success check, so a failed request also ends the
        // pull or load-more animation.
        plCom.setRefreshing(false);
        plCom.setPullLoadMoreCompleted();
        if (msg.isSucess()) {
            plCom.setHasMore(msg.hasMoreData);
            // Page 1, a pull included, replaces the list: a fresh adapter in the current mode.
            if (pageIndex == 1) {
                myCommenListAdapter = new MyCommenListAdapter();
                plCom.setAdapter(myCommenListAdapter);
                updateViewEditOrCancel(editOrCancel);
                // Nothing is checked in the fresh list, in edit mode too.
                btnDelete.setText(String.format("删除(%1$s)", myCommenListAdapter.getSelectListItems().size()));
            }
            // On page 1 this fills the fresh adapter; on later pages it adds the rows after those
            // already shown.
            myCommenListAdapter.appendCollectList(msg.datas);
        } else {
            showToast(msg.msg);
        }
    }

    @Override
    public void onCheckChagne(int position, MyCommentList.MyCommentListData item) {
        // Recounts from the adapter on every check toggle instead of keeping a separate counter.
        btnDelete.setText(String.format("删除(%1$s)", myCommenListAdapter.getSelectListItems().size()));
    }
}
