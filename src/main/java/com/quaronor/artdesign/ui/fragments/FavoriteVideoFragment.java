/*
 * Shows the user's favourite videos in a paged pull-to-refresh list, opens a video on click and
 * deletes a selection. onRefresh and onLoadMore both go through loadData, which asks CollectLogic
 * for one page. On the UI thread it then replaces or extends the adapter's data, tells the list
 * whether more pages follow and updates the empty view. The hosting screen switches edit mode
 * through setOperateState. deleteFavorite sends the selected video ids and removes from the
 * adapter the ids that the server returns.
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
import com.quaronor.artdesign.http.model.response.FavoriteList;
import com.quaronor.artdesign.http.model.response.VideoInfo;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.activitys.BaseActivity;
import com.quaronor.artdesign.ui.activitys.MyFavoriteActivity;
import com.quaronor.artdesign.ui.adapter.VideoAdapter;
import com.quaronor.artdesign.ui.viewholder.VideoViewHolder;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * x.view().inject inflates this layout and fills plVideo and emptyView, so those fields can only
 * be used from onViewCreated on.
 */
@ContentView(R.layout.fragment_favorite_video)
public class FavoriteVideoFragment extends FavoriteBaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener,VideoViewHolder.OnVideoItemClickListener {

    @ViewInject(R.id.plVideo)
    PullLoadMoreRecyclerView plVideo;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;

    /**
     * Null until onViewCreated. getSelectedSize returns 0 in that case, while setOperateState,
     * deleteFavorite and updateEmptyView need the view to have been created.
     */
    VideoAdapter videoAdapter = null;

    int pageIndex = 1;
    /**
     * onRefresh sets this and nothing in this class clears it, so onResume and requestData trigger
     * a refresh only until the first refresh has run.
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

        plVideo.setLinearLayout();
        plVideo.setOnPullLoadMoreListener(this);
        // The adapter starts with no data. loadData puts page 1 in its place and appends the others.
        videoAdapter = new VideoAdapter(null, this);
        plVideo.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isRefreshData) {
            plVideo.refresh();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        if (!isRefreshData) {
            plVideo.refresh();
        }
    }

    @Override
    public void setOperateState(boolean status) {
        super.setOperateState(status);
        videoAdapter.setOperate(status);
    }

    @Override
    public int getSelectedSize() {
        return videoAdapter == null ? 0 : videoAdapter.getSelectListItems().size();
    }


    @Override
    public void deleteFavorite() {
        List<VideoInfo> dataList = videoAdapter.getSelectListItems();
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

            // Flowable.fromIterable with no scheduler emits synchronously, so delList holds each
            // selected video's id, in list order, before deleteVideoList is called.
            final List<String> delList = new ArrayList<>();
            Flowable.fromIterable(dataList).map(new Function<VideoInfo, String>() {

                @Override
                public String apply(VideoInfo videoInfo) throws Exception {
                    return videoInfo.id;
                }
            }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    delList.add(s);
                }
            });

            CollectLogic.deleteVideoList(delList, new ArrayResultCallback<String>(String.class) {
                @Override
                public void onArraySuccess(final Result<List<String>> result) {
                    // Only a successful result changes the list: the adapter drops the videos
                    // whose ids come back in result.data, on the UI thread.
                    if (result.isSuccess()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoAdapter.clearList(result.data);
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
        // Paging restarts at 1 whatever page was reached, so a failed page 1 leaves the field at
        // 1.
        pageIndex = 1;
        loadData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request is sent; a failed page puts it back.
        pageIndex++;
        loadData(pageIndex);
    }

    /**
     * The parameter shadows the field: the callbacks test the requested page, while onError rolls
     * back the field through FavoriteVideoFragment.this.
     */
    private void loadData(int pageIndex) {
        CollectLogic.getVideoList(pageIndex, new ObjectResultCallback<FavoriteList.Videos>(FavoriteList.Videos.class) {
            @Override
            public void onObjectSuccess(final Result<FavoriteList.Videos> result) {
                if (result.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            plVideo.setPullLoadMoreCompleted();
                            // Page 1, a pull included, replaces the list; later pages are appended.
                            if (pageIndex == 1) {
                                // Page 1 swaps the adapter's whole data set and redraws the list,
                                // so the same adapter object serves every refresh.
                                videoAdapter.resetData(result.data.list);
                                videoAdapter.notifyDataSetChanged();
                            } else {
                                videoAdapter.appendCollectList(result.data.list);
                            }
                            // is_next from the server says whether another page follows.
                            if (!result.data.hasMoreData()) {
                                plVideo.setHasMore(false);
                            } else {
                                plVideo.setHasMore(true);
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
                        plVideo.setPullLoadMoreCompleted();
                        // For example, if a load-more for page 4 fails, the parameter is 4, so the
                        // field drops from 4 to 3 and the next load-more requests page 4 again.
                        if (pageIndex > 1) {
                            FavoriteVideoFragment.this.pageIndex--;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClickListener(VideoInfo videoInfo) {
        // The click opens the video only while the fragment is attached, since getContext returns
        // null once it is detached.
        if (getContext() != null) {
            UIRouter.viewVideo(getActivity(), videoInfo);
        }
    }

    final void updateEmptyView() {
        // Any item hides the empty view, and zero items shows it; this must run on the UI thread
        // after onViewCreated.
        if (videoAdapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
