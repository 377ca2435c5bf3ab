/*
 * Lists the user's messages page by page in a pull-to-refresh list, with an edit mode for checking
 * and deleting rows and an empty view shown whenever the adapter has no items. Pages are requested
 * through MessageLogic.getList with the messageListner callback, which moves onto the UI thread
 * before touching any views. Deletes go through MessageLogic.delList, and their reply comes back
 * as a DelMessageMsg event. The pageIndex field is set by refresh and load-more and read inside
 * the callback to choose between resetting and appending rows. The editOrCancel flag holds the
 * mode that updateViewEditOrCancel copies to the adapter and buttons.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.MessageLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.MyMessageList;
import com.quaronor.artdesign.http.msg.DelMessageMsg;
import com.quaronor.artdesign.ui.adapter.MessageAdapter;
import com.quaronor.artdesign.ui.viewholder.MyMessageViewHolder;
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

@ContentView(R.layout.activity_my_message)
public class MyMessageActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, MyMessageViewHolder.OnMessageCheckChangeListner {
    private static final String UM_TAG = "我的消息";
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
     * Page last requested; the callback compares it with 1 to decide whether to reset or append.
     */
    int pageIndex = 1;

    MessageAdapter messageAdapter;

    boolean editOrCancel = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        plCom.setLinearLayout();
        // Pull refresh, push load-more and the swipe gesture are all switched on before the
        // listener is attached.
        plCom.setPullRefreshEnable(true);
        plCom.setPushRefreshEnable(true);
        plCom.setSwipeRefreshEnable(true);
        plCom.setOnPullLoadMoreListener(this);
        messageAdapter = new MessageAdapter();
        plCom.setAdapter(messageAdapter);
        // Runs before any data exists, so the empty view shows while the first page loads.
        updateEmptyView();
        loadData(pageIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    private void updateViewEditOrCancel(boolean editOrCancel) {
        // The flag, the adapter's operate state, the button text and the bottom bar change
        // together here, so they stay in step.
        this.editOrCancel = editOrCancel;
        messageAdapter.setOperate(editOrCancel);
        if (editOrCancel) {
            btnEditOrCancel.setText("取消");
            llBottom.setVisibility(View.VISIBLE);
        } else {
            btnEditOrCancel.setText("编辑");
            // Leaving edit mode refreshes the count label; for example, three checked rows give
            // 删除(3).
            btnDelete.setText(String.format("删除(%1$s)", messageAdapter.getSelectListItems().size()));
            llBottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the saved mode to the adapter and buttons each time the activity returns to
        // the foreground.
        updateViewEditOrCancel(editOrCancel);
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Event({R.id.btnBack, R.id.btnDelete, R.id.btnEditOrCancel})
    private void onClick(View v) {
        // Returns early on a rapid repeat tap reported by UIUtils.isFastClick, so a double tap
        // cannot send a delete twice.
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
                final List<MyMessageList.MessageListData> selectListItems = messageAdapter.getSelectListItems();
                if (selectListItems.size() == 0) {
                    showToast("未选择任何收藏记录");
                } else {
                    // Leaves edit mode as soon as the request is made, without waiting for the
                    // reply.
                    updateViewEditOrCancel(false);
                    final List<String> delList = new ArrayList<>();
                    // With no scheduler this runs synchronously, so delList is complete before
                    // delList is sent.
                    Flowable.fromIterable(selectListItems)
                            .map(new Function<MyMessageList.MessageListData, String>() {
                                @Override
                                public String apply(@NonNull MyMessageList.MessageListData messageListData) throws Exception {
                                    // The id goes through String.valueOf so the request receives a
                                    // list of strings.
                                    return String.valueOf(messageListData.id);
                                }
                            })
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(@NonNull String s) throws Exception {
                                    delList.add(s);
                                }
                            });
                    com.quaronor.artdesign.http.apilogic.MessageLogic.delList(delList);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Going back to 1 makes the next callback reset the rows instead of appending.
        pageIndex = 1;
        loadData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        pageIndex += 1;
        loadData(pageIndex);
    }

    private void loadData(int pageIndex) {
        // The page comes back only through messageListner, not through an EventBus event as the
        // delete reply does.
        com.quaronor.artdesign.http.apilogic.MessageLogic.getList(pageIndex,messageListner);
    }

    /**
     * Field initializers run when the activity object is constructed, before onCreate, so the
     * first loadData call already has this callback.
     */
    private ObjectResultCallback<MyMessageList> messageListner = new ObjectResultCallback<MyMessageList>(MyMessageList.class) {
        @Override
        public void onObjectSuccess(final Result<MyMessageList> result) {
            // The view updates are posted with runOnUiThread so they run on the main thread,
            // whatever thread delivers the result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyMessageList data = result.data;
                    plCom.setRefreshing(false);
                    plCom.setPullLoadMoreCompleted();
                    // A missing body or list leaves the rows unchanged, but the indicators are
                    // already stopped and the empty view is still rechecked.
                    if (data != null && data.list != null) {
                        plCom.setHasMore(data.hasMoreData());
                        // Page 1, a pull included, replaces the list.
                        if (pageIndex == 1) {
                            // Page 1 swaps in the new rows and calls notifyDataSetChanged so the
                            // RecyclerView rebinds every item.
                            messageAdapter.resetData(data.list);
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            messageAdapter.appendList(data.list);
                        }
                    }
                    // Runs after every successful callback, so an empty first page shows the empty
                    // view.
                    updateEmptyView();
                }
            });
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelMessageMsg(DelMessageMsg msg) {
        if (msg.isSucess()) {
            // On success, only the rows listed in the reply are removed from the adapter.
            messageAdapter.clearList(msg.datas);
        } else {
            showToast(msg.msg);
        }
    }

    @Override
    public void onCheckChagne(int position, MyMessageList.MessageListData item) {
        // Recounts the selection from the adapter on each toggle; for example, checking a second
        // row turns 删除(1) into 删除(2).
        btnDelete.setText(String.format("删除(%1$s)", messageAdapter.getSelectListItems().size()));
    }

    final void updateEmptyView() {
        // Shown exactly when the adapter reports zero items: zero shows it and one or more hides
        // it.
        emptyView.setVisibility(messageAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
