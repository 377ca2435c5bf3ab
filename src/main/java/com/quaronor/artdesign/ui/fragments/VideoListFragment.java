/*
 * Lists the videos of one category, whose id comes from the arguments, with pull-to-refresh and
 * paged load-more. A refresh or load-more calls VideoLogic.getList with the shared listener, and
 * each successful response updates VideoDataCache; the adapter is then cleared and refilled from
 * the cache for this cid, and the empty view is recomputed. pageIndex and isRefreshData are shared
 * across these callbacks: the first holds the next page to ask for, and the second stops onResume
 * and requestData from starting a refresh once one has run.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.cache.VideoDataCache;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.VideoLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.VideoInfo;
import com.quaronor.artdesign.http.model.response.VideoList;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.adapter.VideoAdapter;
import com.quaronor.artdesign.ui.viewholder.VideoViewHolder;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_video_list)
public class VideoListFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, VideoViewHolder.OnVideoItemClickListener {

    @ViewInject(R.id.plVideo)
    PullLoadMoreRecyclerView plVideo;
    VideoAdapter adapter;

    private static final String KEY_CID = "cid";
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;

    /**
     * Next page to request: onRefresh sets it to 1, and only a successful response increments it,
     * so a failed load asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * -1 means no category; loadData then only stops the refresh spinner.
     */
    private int cid = -1;

    public static VideoListFragment newInstance(int cid) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CID, cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);

        plVideo.setLinearLayout();
        plVideo.setOnPullLoadMoreListener(this);
        adapter = new VideoAdapter(new ArrayList<>(), this);
        plVideo.setAdapter(adapter);

        // The adapter starts empty here, so the empty view is shown until data arrives.
        updateEmptyView();

        // Reading cid after view setup is enough because onViewCreated, which uses it, runs only
        // after this method returns.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cid = bundle.getInt(KEY_CID);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows whatever the cache already holds for this cid before any network response.
        updateVideoContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        //增加此判断是为了防止数据重复刷新
        if (getUserVisibleHint() && !isRefreshData) {
            plVideo.refresh();
        }
    }

    @Override
    public void requestData() {
        //增加此判断是为了防止数据重复刷新
        if (!isRefreshData) {
            plVideo.refresh();
        }else{
            if(adapter!=null&&adapter.getItemCount()==0){
                plVideo.refresh();
            }
        }
    }

    private boolean isRefreshData = false;

    @Override
    public void onRefresh() {
        isRefreshData = true;
        pageIndex = 1;
        // The end of the list turned load-more off; a pull may bring new pages.
        plVideo.setHasMore(true);
        loadData(cid, pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Uses the current pageIndex, which already points past the last page that loaded
        // successfully.
        plVideo.setIsLoadMore(true);
        VideoLogic.getList(cid, pageIndex, listener);
    }

    private void loadData(int cid, int index) {
        if (cid != -1) {
            pageIndex = index;
            VideoLogic.getList(cid, pageIndex, listener);
        } else {
            plVideo.setRefreshing(false);
        }
    }

    /**
     * Shared by refresh and load-more; both paths end here, so the loading indicators are always
     * reset first.
     */
    private ObjectResultCallback<VideoList> listener = new ObjectResultCallback<VideoList>(VideoList.class) {
        @Override
        public void onObjectSuccess(Result<VideoList> result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    plVideo.setRefreshing(false);
                    plVideo.setPullLoadMoreCompleted();
                    if (result.isSuccess() && result.data != null) {
                        // Fewer than 10 items marks the last page: a page of 7 turns load-more
                        // off, while a full page of 10 leaves it on, and the next call returning 0
                        // items turns it off.
                        if ((result.data.list == null || (result.data.list != null && result.data.list.size() < 10))) {
                            plVideo.setHasMore(false);
                        }
                        if (result.data.page == 1) {
                            // Page 1 replaces the cached list for this cid, so a refresh drops
                            // pages loaded earlier.
                            VideoDataCache.refreshVideoData(cid, result.data.list);
                            adapter.resetAdapter(null);
                            updateVideoContent();
                        } else {
                            // VideoLogic.getList has already added the page to the cache. The
                            // adapter is cleared first because updateVideoContent appends
                            // the whole cached list. Without it, earlier items would show twice.
                            adapter.resetAdapter(null);
                            updateVideoContent();
                        }
                        // After page 1 arrives, pageIndex becomes 2, so the next onLoadMore asks
                        // for page 2.
                        pageIndex++;
                    } else {
                        // Any unsuccessful or empty result stops further load-more until the next
                        // refresh turns it back on.
                        plVideo.setHasMore(false);
                        if(result!=null){
                            ToastUtils.showShort(result.errorDesc);
                        }
                    }
                }
            });
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the indicators are reset; pageIndex is unchanged, so the next attempt
                    // requests the same page.
                    plVideo.setRefreshing(false);
                    plVideo.setPullLoadMoreCompleted();
                }
            });
        }
    };

    /**
     * Appends the whole cached list, so callers clear the adapter first unless it is still empty,
     * as on the first call from onViewCreated.
     */
    private void updateVideoContent() {
        //从缓存去取数据
        ArrayList<VideoInfo> videoInfoList = VideoDataCache.getVideoByCid(cid);
        adapter.appendArticleList(videoInfoList);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void onItemClickListener(final VideoInfo videoInfo) {
        // Fetches the full record by vid before opening the player, rather than using the list
        // item as it stands.
        VideoLogic.getVideo(videoInfo.vid, new ObjectResultCallback<VideoInfo>(VideoInfo.class) {
            @Override
            public void onObjectSuccess(Result<VideoInfo> result) {
                if (result.isSuccess()) {
                    if (result.data != null) {
                        UIRouter.viewVideo(getBaseActivity(), result.data);
                    } else {
                        showToast("视频信息无效");
                    }
                } else {
                    showToast(result.errorDesc);
                }
            }
        });
    }

    final void updateEmptyView() {
        // The result depends on the item count at call time, so it is called again each time the
        // list is filled.
        emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
