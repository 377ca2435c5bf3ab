/*
 * Shows the user's favourite articles in a paged pull-to-refresh list and lets the user delete a
 * selection of them. onRefresh and onLoadMore both go through loadData, which asks CollectLogic
 * for one page. On the UI thread it then fills the adapter, tells the list whether more pages
 * follow and shows or hides the empty view. The hosting screen switches edit mode through
 * setOperateState. deleteFavorite sends the selected article ids and removes from the adapter the
 * ids that the server returns.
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
import com.quaronor.artdesign.http.apilogic.CollectLogic;
import com.quaronor.artdesign.http.callback.ArrayResultCallback;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.http.model.response.FavoriteList;
import com.quaronor.artdesign.ui.activitys.BaseActivity;
import com.quaronor.artdesign.ui.activitys.MyFavoriteActivity;
import com.quaronor.artdesign.ui.adapter.CollectAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_favorite_article)
public class FavoriteArticleFragment extends FavoriteBaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    @ViewInject(R.id.plArt)
    PullLoadMoreRecyclerView plArt;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;

    /**
     * The adapter is created with the fragment, so it already exists before the view does. Page 1
     * brings a new one.
     */
    CollectAdapter collectAdapter = new CollectAdapter();
    /**
     * The edit mode, kept for the adapter that page 1 brings.
     */
    boolean isOperate = false;

    /**
     * Page numbers start at 1. onRefresh resets this to 1, and onLoadMore increments it before
     * requesting; a failed page puts it back.
     */
    int pageIndex = 1;
    /**
     * onRefresh sets this and nothing in this class clears it, so onResume and requestData call
     * plArt.refresh() only until the first refresh has run.
     */
    boolean isRefreshData = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Wires the list to this fragment's pull and load-more callbacks and shows the adapter it
        // already holds; updateEmptyView then shows the empty view while that adapter has no
        // items.
        plArt.setLinearLayout();
        plArt.setOnPullLoadMoreListener(this);
        plArt.setAdapter(collectAdapter);
        collectAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isRefreshData) {
            plArt.refresh();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        if (!isRefreshData) {
            plArt.refresh();
        }
    }

    @Override
    public void setOperateState(boolean status) {
        super.setOperateState(status);
        // The current adapter switches now, and a later page 1 reads isOperate for its new
        // adapter.
        isOperate = status;
        collectAdapter.setOperate(status);
    }

    @Override
    public int getSelectedSize() {
        // Reads the selection from whichever adapter is current, because loadData replaces it on
        // every page 1.
        return collectAdapter == null ? 0 : collectAdapter.getSelectListItems().size();
    }


    @Override
    public void deleteFavorite() {
        List<ArticleList.ArticleListData> dataList = collectAdapter.getSelectListItems();
        // With nothing selected, the user only sees a toast: no request is sent and edit mode
        // stays on.
        if (dataList.size() == 0) {
            showToast("未选择任何收藏记录");
        } else {
            BaseActivity activity = getBaseActivity();
            // The hosting activity leaves edit mode before the request is sent, whatever the
            // request's outcome.
            if (activity instanceof MyFavoriteActivity) {
                ((MyFavoriteActivity)activity).updateViewEditOrCancel(false);
            }

            // Flowable.fromIterable with no scheduler emits synchronously on this thread, so
            // delList holds the id of every selected item, in list order, before deleteArticleList
            // runs; for example, three selected articles give three ids.
            final List<String> delList = new ArrayList<>();
            Flowable.fromIterable(dataList).map(new Function<ArticleList.ArticleListData, String>() {
                @Override
                public String apply(ArticleList.ArticleListData articleListData) throws Exception {
                    return articleListData.articleId;
                }
            }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    delList.add(s);
                }
            });

            CollectLogic.deleteArticleList(delList, new ArrayResultCallback<String>(String.class) {
                @Override
                public void onArraySuccess(final Result<List<String>> result) {
                    // Only a successful result changes the list: the adapter drops the entries
                    // whose ids come back in result.data, on the UI thread because it touches the
                    // adapter.
                    if (result.isSuccess()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                collectAdapter.clearList(result.data);
                            }
                        });
                    }
                }
            });

        }
    }

    @Override
    public void onRefresh() {
        isRefreshData = true;
        // Page 1 restarts paging from whatever page was reached, and the field is set before the
        // request so that a failed page 1 leaves it at 1.
        pageIndex = 1;
        loadData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadData(pageIndex);
    }

    /**
     * The parameter shadows the field: the callbacks test the page that was requested, while
     * onError rolls back the field through FavoriteArticleFragment.this.
     */
    private void loadData(int pageIndex) {
        CollectLogic.getArticleList(pageIndex, new ObjectResultCallback<FavoriteList.Articles>(FavoriteList.Articles.class) {
            @Override
            public void onObjectSuccess(final Result<FavoriteList.Articles> result) {
                if (result.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            plArt.setPullLoadMoreCompleted();
                            // Page 1, a pull included, replaces the list: a new adapter, in the same
                            // edit mode, since this one only appends.
                            if (pageIndex == 1) {
                                collectAdapter = new CollectAdapter();
                                collectAdapter.setOperate(isOperate);
                                plArt.setAdapter(collectAdapter);
                            }
                            // On page 1 this fills the fresh adapter; on later pages it adds to
                            // the end of the current one.
                            collectAdapter.appendCollectList(result.data.list);
                            // is_next from the server says whether another page follows.
                            if (!result.data.hasMoreData()) {
                                plArt.setHasMore(false);
                            } else {
                                plArt.setHasMore(true);
                            }
                            // Runs after every successful page so that the empty view follows the
                            // real item count.
                            updateEmptyView();
                        }
                    });
                } else {
                    // A response that is not a success takes the same path as a network error.
                    onError(null, false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed page ends the spinner, and the next load-more asks for it again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        plArt.setPullLoadMoreCompleted();
                        // For example, if a load-more for page 3 fails, the parameter is 3, so the
                        // field goes from 3 back to 2 and the next load-more asks for 3 again; if
                        // page 1 fails, the field stays at 1.
                        if (pageIndex > 1) {
                            FavoriteArticleFragment.this.pageIndex--;
                        }
                    }
                });
            }
        });
    }

    /**
     * Needs the view to exist and the UI thread: any item hides the empty view, and zero items
     * shows it.
     */
    final void updateEmptyView() {
        if (collectAdapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
