/*
 * Shows the magazine list page by page in a pull-to-refresh, load-more recycler backed by
 * MagazineListAdapter. onViewCreated configures the list and requests page 1; a pull sets
 * pageIndex back to 1 and load-more increments it before calling loadData. Every reply goes to the
 * shared callback listner, which on the UI thread either replaces or appends adapter data
 * according to pageIndex, shows emptyView when the first page is empty, and turns load-more off
 * when a later page is empty.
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
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.MagazineLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.MagazineInfo;
import com.quaronor.artdesign.http.model.response.MagazineList;
import com.quaronor.artdesign.ui.adapter.MagazineListAdapter;
import com.umeng.analytics.MobclickAgent;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_magazine_list)
public class MagazineListFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener{

    @ViewInject(R.id.plMagazine)
    PullLoadMoreRecyclerView plMagazine;
    /**
     * Created in onViewCreated; the callback replaces or extends its data.
     */
    MagazineListAdapter adapter;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;
    /**
     * Pages start at 1. Refresh resets the index to 1, and each load-more increments it before
     * requesting, so after two load-mores page 3 is requested; a failed page puts it back.
     */
    int pageIndex=1;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Vertical list with pull-down refresh, push-up load-more and swipe refresh all on,
        // reporting to this fragment.
        plMagazine.setLinearLayout();
        plMagazine.setPullRefreshEnable(true);
        plMagazine.setPushRefreshEnable(true);
        plMagazine.setSwipeRefreshEnable(true);
        plMagazine.setOnPullLoadMoreListener(this);

        adapter=new MagazineListAdapter();
        plMagazine.setAdapter(adapter);

        loadData(pageIndex);
    }
    /**
     * The same label string is used by MagazineOrderListFragment, so both screens are counted
     * under one analytics page.
     */
    private static final String UM_TAG="杂志订阅列表";
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UM_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
    }

    /**
     * pageIndex is read when the reply arrives, not when the request was sent, so it decides
     * whether the data replaces or extends the list.
     */
    private ObjectResultCallback<MagazineList> listner=new ObjectResultCallback<MagazineList>(MagazineList.class) {

        @Override
        public void onObjectSuccess(final Result<MagazineList> result) {
            // The reply is handled on the UI thread because it touches views and the adapter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stops the loading indicator for every reply, including one whose result is
                    // not a success.
                    plMagazine.setPullLoadMoreCompleted();
                    if (result.isSuccess()) {
                        if(null!=result.data){
                            List<MagazineInfo> datas=result.data.list;
                            if(datas!=null&&datas.size()>0){
                                // Page 1 replaces the list, as after a refresh; any later page is
                                // appended.
                                if(1==pageIndex){
                                    adapter.resetData(datas);
                                }else{
                                    adapter.appendList(datas);
                                }
                                adapter.notifyDataSetChanged();
                            }else{
                                if(1==pageIndex){
                                    // An empty first page hides the list and shows emptyView
                                    // instead.
                                    plMagazine.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }else{
                                    plMagazine.setPullLoadMoreCompleted();
                                    // An empty later page means the end of the list, so load-more
                                    // stays off until the next refresh.
                                    plMagazine.setPushRefreshEnable(false);
                                    showToast("亲，没有更多数据了！");
                                }
                            }
                        }
                    } else if(pageIndex>1){
                        // A failed page is asked for again by the next load-more.
                        pageIndex--;
                    }

                }
            });

        }

    };

    @Override
    public void onRefresh() {
        pageIndex=1;
        // The end of the list turned load-more off; a pull may bring new pages.
        plMagazine.setPushRefreshEnable(true);
        loadData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadData(pageIndex);
    }
    /**
     * The page number is passed explicitly; replies always come back through listner.
     */
    private void loadData(int page){
        MagazineLogic.getMagazinelist(page,listner);
    }
}
