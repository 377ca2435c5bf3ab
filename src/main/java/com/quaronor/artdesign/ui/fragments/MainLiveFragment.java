/*
 * Lists live rooms in a pull-to-refresh list that loads more pages when scrolled. The type read
 * from the arguments picks which LiveLogic list request runs and which screen a tapped room opens.
 * pageIndex is shared by the request methods and the reply callback: a refresh resets it to 1,
 * load-more raises it before asking, and a failure lowers it again. A first page replaces the
 * adapter's rooms and a later page is appended, and the empty view follows the adapter's item
 * count. isRefreshData records that a refresh has started, so requestData and onResume do not
 * reload a list that is already shown.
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
import com.quaronor.artdesign.config.LIVE_VIEW_TYPE;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.LiveLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.LiveInfo;
import com.quaronor.artdesign.http.model.response.LiveList;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.adapter.LiveSummaryAdapter;
import com.quaronor.artdesign.ui.viewholder.LiveSummaryViewHolder;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 直播
 *
 */
@ContentView(R.layout.fragment_main_live)
public class MainLiveFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener,
        LiveSummaryViewHolder.OnLiveItemClickListener {
    /**
     * Argument key under which newInstance stores the view type and onCreate reads it back.
     */
    private static final String KEY_LIVE_VIEW_TYPE = "liveViewType";

    @ViewInject(R.id.plLive)
    PullLoadMoreRecyclerView plLive;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;

    /**
     * Used when there are no arguments; any type other than the two liver types loads the general
     * list and opens rooms as a viewer.
     */
    private LIVE_VIEW_TYPE type = LIVE_VIEW_TYPE.USER;

    /**
     * The type is stored in the arguments rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static MainLiveFragment newInstance(LIVE_VIEW_TYPE type) {
        MainLiveFragment fragment = new MainLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_LIVE_VIEW_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = (LIVE_VIEW_TYPE) bundle.getSerializable(KEY_LIVE_VIEW_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        // Sets a vertical list and makes this fragment receive the refresh and load-more
        // callbacks.
        plLive.setLinearLayout();
        plLive.setOnPullLoadMoreListener(this);
        // The adapter starts empty, so updateEmptyView shows the empty view until the first page
        // arrives.
        adapter = new LiveSummaryAdapter(new ArrayList<LiveInfo>(), this);
        plLive.setAdapter(adapter);
        updateEmptyView();
        return view;
    }

    LiveSummaryAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateLiveList();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the first visible resume triggers a refresh; once isRefreshData is set, later
        // resumes keep the list as it is.
        if (getUserVisibleHint() && !isRefreshData) {
            plLive.refresh();
        }
    }

    private int pageIndex = 1;
    /**
     * One callback serves all three request kinds. Each reply is posted to the UI thread and stops
     * both the refresh and the load-more indicators first, because the views may only be touched
     * there.
     */
    private ObjectResultCallback<LiveList> listener = new ObjectResultCallback<LiveList>(LiveList.class) {

        @Override
        public void onObjectSuccess(Result<LiveList> msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    plLive.setRefreshing(false);
                    plLive.setPullLoadMoreCompleted();
                    if (msg.isSuccess()) {
                        if (msg.data != null && msg.data.list != null) {
                            List<LiveInfo> records = msg.data.list;
                            // An empty page leaves both the list and the empty view as they were.
                            if (records != null && records.size() > 0) {
                                // Page 1 (a refresh) replaces the list; any later page is
                                // appended.
                                if (pageIndex == 1) {
                                    adapter.resetData(records);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.appendCollectList(records);
                                }
                                updateEmptyView();
                            }
                        }
                    } else {
                        // The server's error text is shown to the user as a toast.
                        showToast(msg.errorDesc);
                        // A failed load-more is asked for again by the next one.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                    updateLiveList();
                }
            });
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            //网络请求异常
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    plLive.setRefreshing(false);
                    plLive.setPullLoadMoreCompleted();
                    // A failed load-more is asked for again by the next one.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            });
        }
    };


    //是否已经加载过数据
    private boolean isRefreshData = false;

    @Override
    public void requestData() {
        //如果已经加载过数据，并且adapter的item不是空的就不刷新
        if (isRefreshData && (adapter == null || adapter.getItemCount() != 0)) {
            return;
        }
        plLive.refresh();
    }

    @Override
    public void onRefresh() {
        // The flag is set when the request starts, so a failed first load still stops onResume
        // from refreshing again.
        isRefreshData = true;
        pageIndex = 1;
        loadData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        plLive.setIsLoadMore(true);
        // The page number is raised before the request, so the next page is asked for; a failure
        // lowers it again.
        pageIndex++;
        loadData(pageIndex);
    }

    /**
     * The page comes from the caller, which passes the field. For example, LIVER_MY_LIVE with page
     * 2 calls getLiveRoomListByMyself(2, listener).
     */
    private void loadData(int pageIndex) {
        switch (type) {
            case LIVER_CENTER:
                LiveLogic.getLiveRoomListByAdmin(pageIndex, listener);
                break;
            case LIVER_MY_LIVE:
                LiveLogic.getLiveRoomListByMyself(pageIndex, listener);
                break;
            default:
                LiveLogic.getLiveRoomList(pageIndex, listener);
                break;
        }
    }

    /**
     * 直播点击事件
     */
    @Override
    public void onItemClickListener(LiveInfo liveInfo) {
        // Both liver types open the admin screen for the room, and every other type opens the
        // viewer screen.
        switch (type) {
            case LIVER_CENTER:
            case LIVER_MY_LIVE:
                UIRouter.adminLive(getBaseActivity(), liveInfo);
                break;
            default:
                UIRouter.viewLive(getBaseActivity(), liveInfo);
                break;
        }

    }

    /**
     * Shows the empty view only while the adapter has no items. It is called after the view is
     * created and after each non-empty page.
     */
    final void updateEmptyView() {
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void updateLiveList() {

    }
}
