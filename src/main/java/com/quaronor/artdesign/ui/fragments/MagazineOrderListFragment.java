/*
 * Lists the user's magazine orders page by page in a pull-to-refresh, load-more recycler backed by
 * MagazineOrderListAdapter. The first page is requested once the view exists; pulling resets
 * pageIndex to 1, and load-more raises it before loadData calls MagazineLogic.getorderlist. Each
 * reply reaches the callback listner, which on the UI thread resets or extends the adapter by
 * pageIndex, swaps in emptyView for an empty first page, and switches load-more off for an empty
 * later page.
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
import com.quaronor.artdesign.http.model.response.MagazineOrdcerList;
import com.quaronor.artdesign.http.model.response.MagazineOrder;
import com.quaronor.artdesign.ui.adapter.MagazineOrderListAdapter;
import com.umeng.analytics.MobclickAgent;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_magazine_order_list)
public class MagazineOrderListFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener{

    @ViewInject(R.id.plMagazine)
    PullLoadMoreRecyclerView plMagazine;
    /**
     * Built in onViewCreated and filled only from the callback.
     */
    MagazineOrderListAdapter adapter;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;
    /**
     * Pages start at 1. Refresh sets the index back to 1, and load-more increments it before the
     * request goes out; a failed page puts it back.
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
        // Sets a vertical layout, enables refresh, load-more and swipe, and registers this
        // fragment for both gestures.
        plMagazine.setLinearLayout();
        plMagazine.setPullRefreshEnable(true);
        plMagazine.setPushRefreshEnable(true);
        plMagazine.setSwipeRefreshEnable(true);
        plMagazine.setOnPullLoadMoreListener(this);

        adapter=new MagazineOrderListAdapter();
        plMagazine.setAdapter(adapter);

        // Requests page 1 as soon as the list is set up.
        loadData(pageIndex);
    }
    /**
     * This label is the same one MagazineListFragment uses, so analytics cannot tell the two
     * screens apart.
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
     * One callback serves refresh and load-more; the pageIndex current when the reply arrives
     * picks between replacing and appending.
     */
    private ObjectResultCallback<MagazineOrdcerList> listner=new ObjectResultCallback<MagazineOrdcerList>(MagazineOrdcerList.class) {

        @Override
        public void onObjectSuccess(final Result<MagazineOrdcerList> result) {
            // Views and adapter are changed only on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ends the spinner whatever the outcome of the result.
                    plMagazine.setPullLoadMoreCompleted();
                    if (result.isSuccess()) {
                        if(null!=result.data){
                            List<MagazineOrder> datas=result.data.list;
                            if(datas!=null&&datas.size()>0){
                                // A first-page reply replaces any orders already shown, and a
                                // later page is added to the end.
                                if(1==pageIndex){
                                    adapter.resetData(datas);
                                }else{
                                    adapter.appendList(datas);
                                }
                                adapter.notifyDataSetChanged();
                            }else{
                                if(1==pageIndex){
                                    // With no orders on page 1 the recycler is hidden and
                                    // emptyView takes its place.
                                    plMagazine.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }else{
                                    plMagazine.setPullLoadMoreCompleted();
                                    // No orders on a later page marks the end, so load-more is
                                    // disabled and a toast says so.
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
     * Fetches one page of orders; the reply is handled by listner.
     */
    private void loadData(int page){
        MagazineLogic.getorderlist(page,listner);
    }
}
