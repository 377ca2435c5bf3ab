/*
 * Shows the conventions for one cid in a pull-to-refresh list. Requests go out through
 * MeetingLogic.getList, and each reply arrives as a ConventionListMsg on the main thread. The
 * handler reloads the rows for cid from ConventionDataCache rather than from the message, then
 * shows the empty view when no rows remain. pageIndex holds the last page asked for and is stepped
 * back when a later page fails.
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
import com.quaronor.artdesign.cache.ConventionDataCache;
import com.quaronor.artdesign.http.apilogic.MeetingLogic;
import com.quaronor.artdesign.http.model.response.ConventionList;
import com.quaronor.artdesign.http.msg.ConventionListMsg;
import com.quaronor.artdesign.ui.adapter.ConventionAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_con_list_content)
public class ConListContentFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    public ConListContentFragment() {
    }

    @ViewInject(R.id.plCom)
    PullLoadMoreRecyclerView plCom;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;

    /**
     * cid is read from the arguments. getInt gives 0 when the key is absent, and loadData treats
     * -1 as no convention and requests nothing.
     */
    private static final String KEY_CID = "cid";

    private ConventionAdapter adapter;

    private int cid;

    private boolean isRefreshData;

    private int pageIndex;

    public static ConListContentFragment newInstance(int cid) {
        ConListContentFragment fragment = new ConListContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CID, cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_con_list_content, container, false);
        this.plCom = view.findViewById(R.id.plCom);
        this.emptyView = view.findViewById(R.id.emptyView);
        plCom.setLinearLayout();
        plCom.setOnPullLoadMoreListener(this);
        adapter = new ConventionAdapter();
        plCom.setAdapter(adapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cid = bundle.getInt(KEY_CID);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows already cached for cid are shown at once, before any request returns, and the empty
        // view is set to match.
        updateConentionContent();
        updateEmptyView();
    }

    @Override
    public void requestData() {
        // Refreshes when no refresh has run yet, or when one has run but the adapter holds no
        // rows.
        if (isRefreshData && (adapter == null || adapter.getItemCount() != 0))
            return;
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isRefreshData stays true once set, so only the first visible resume refreshes.
        if (getUserVisibleHint() && !isRefreshData) {
            onRefresh();
        }

    }


    @Override
    public void onRefresh() {
        isRefreshData = true;
        pageIndex = 1;
        // A refresh restarts at page 1. Rows are not cleared here; they are replaced from the
        // cache when the reply arrives.
        loadData(cid, pageIndex);
    }

    @Override
    public void onLoadMore() {
        plCom.setIsLoadMore(true);
        // Pre-increment: from page 1 this asks for page 2. If that fails, the handler puts
        // pageIndex back to 1, so the next load-more asks for page 2 again.
        MeetingLogic.getList(cid, ++pageIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConventionListMsg(ConventionListMsg msg) {
        // The loading indicator stops on every reply, success or failure.
        plCom.setPullLoadMoreCompleted();
        if (msg.isSucess()) {
            // hasMoreData from the reply decides whether further load-more is offered.
            plCom.setHasMore(msg.hasMoreData);
            updateConentionContent();
            updateEmptyView();
        } else if (pageIndex > 1) {
            // A failed load-more is asked for again by the next one.
            pageIndex--;
        }
    }

    private void loadData(final int convertionId, final int pageIndex) {
        // A cid of -1 sends nothing and only stops the refresh spinner.
        if (convertionId != -1) {
            this.pageIndex = pageIndex;
            MeetingLogic.getList(convertionId, this.pageIndex);
        } else {
            plCom.setRefreshing(false);
        }

    }

    private void updateConentionContent() {
        ArrayList<ConventionList.ConvertionListData> convertionListDatas = ConventionDataCache.getConventionByCid(cid);
        // The cache holds the whole list for cid, so it replaces the rows rather than adding to them.
        adapter.resetData(convertionListDatas);
        adapter.notifyDataSetChanged();
    }

    private void updateEmptyView() {
        // The empty view is visible exactly when the adapter has no rows.
        emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
