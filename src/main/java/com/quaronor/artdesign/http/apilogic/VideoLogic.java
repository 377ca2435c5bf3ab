/*
 * Wraps the video endpoints. Each static method builds a parameter map, sends it through XUtils to
 * a VideoUrl address, and hands the parsed Result to the caller's listener from an anonymous
 * callback that logs the outcome first. The category and list calls also write into TagCache or
 * VideoDataCache before the listener runs, so cache readers already see the data when callers are
 * notified. Failures are logged and passed to onError unchanged. A body the callbacks cannot parse
 * at all reaches neither listener method.
 */
package com.quaronor.artdesign.http.apilogic;

import com.quaronor.artdesign.cache.TagCache;
import com.quaronor.artdesign.cache.VideoDataCache;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ArrayResultCallback;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.ResConfig;
import com.quaronor.artdesign.http.model.response.Category;
import com.quaronor.artdesign.http.model.response.ShareInfo;
import com.quaronor.artdesign.http.model.response.VideoInfo;
import com.quaronor.artdesign.http.model.response.VideoList;
import com.quaronor.artdesign.http.url.VideoUrl;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * An enum with no constants cannot be instantiated, so it serves only as a holder for the static
 * request methods.
 */
public enum VideoLogic {
    ;

    public static void getCatogray(final ArrayResultCallback<Category> listener) {
        LogUtil.i("开始获取视频分类");
        // Categories are fetched with a GET and no parameters. result.data is stored in TagCache
        // whether or not isSuccess is true, and then the same Result object goes to the listener.
        XUtils.Get(VideoUrl.getVideoCatogray(), new ArrayResultCallback<Category>(Category.class) {
            @Override
            public void onArraySuccess(Result<List<Category>> result) {
                LogUtil.i(String.format("获取视频分类%1$s", result.isSuccess() ? "成功" : "失败"));
                TagCache.setVideoCategory(result.data);
                listener.onArraySuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取视频分类失败", ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * page is sent as given. The response is tagged with it, and it decides which cache method
     * runs, so callers should begin at ResConfig.PAGE_START.
     */
    public static void getList(final int cid, final int page, final ObjectResultCallback<VideoList> listener) {
        LogUtil.i("开始获取视频列表");
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        // Page size is fixed by ResConfig, not chosen by the caller.
        map.put("pagesize", ResConfig.PAGE_SIZE);
        // cid -1 requests the hot list instead of a category
        if (cid == -1) {
            map.put("is_hot", 1);
        } else {
            map.put("cid", cid);
        }

        XUtils.Post(VideoUrl.getVideoList(), map, new ObjectResultCallback<VideoList>(VideoList.class) {
            @Override
            public void onObjectSuccess(Result<VideoList> result) {
                LogUtil.i(String.format("获取获取视频列表%1$s", result.isSuccess() ? "成功" : "失败"));
                // Only successful results touch the cache. A failed one still reaches the listener
                // with its data left as parsed.
                if (result.isSuccess()) {
                    // Stamping the requested page on the data lets the listener tell which page a
                    // response answers without tracking it itself.
                    result.data.page = page;
                    // For example, when page equals PAGE_START the list goes to refreshVideoData,
                    // and PAGE_START + 1 goes to loadmodeVideoData. Both are keyed by cid, so the
                    // hot list is cached under -1.
                    if (page == ResConfig.PAGE_START) {
                        VideoDataCache.refreshVideoData(cid, result.data.list);
                    } else {
                        VideoDataCache.loadmodeVideoData(cid, result.data.list);
                    }
                }
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取视频列表失败", ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    public static void getVideo(String vid, final ObjectResultCallback<VideoInfo> listener) {
        LogUtil.i("开始获取视频详情");
        HashMap<String, Object> map = new HashMap<>();
        // The detail and share endpoints name the id vid, while like and collect name it video_id.
        map.put("vid", vid);

        XUtils.Post(VideoUrl.getVideoDetail(), map, new ObjectResultCallback<VideoInfo>(VideoInfo.class) {
            @Override
            public void onObjectSuccess(Result<VideoInfo> result) {
                LogUtil.i(String.format("获取获取视频详情%1$s", result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取视频详情失败", ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    public static void setLike(final String videoId, final boolean like, final ObjectResultCallback<Boolean> listner) {
        LogUtil.i(String.format("%1$s喜欢视频文章", like ? "" : "取消"));
        HashMap<String, Object> map = new HashMap<>();
        map.put("video_id", videoId);
        // One callback serves both directions. like picks the endpoint and the log prefix, and the
        // request body is the same either way.
        XUtils.Post(like ? VideoUrl.getLike() : VideoUrl.getUnLike(), map, new ObjectResultCallback<Boolean>(Boolean.class) {
            @Override
            public void onObjectSuccess(Result<Boolean> result) {
                LogUtil.i(String.format("%1$s喜欢视频文章%2$s", like ? "" : "取消", result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("%1$s喜欢视频文章失败", like ? "" : "取消"), ex);
                listner.onError(ex, isOnCallback);
            }
        });
    }

    public static void setCollect(final String videoId, final boolean collect, final ObjectResultCallback<Void> listener) {
        LogUtil.i(String.format("%1$s收藏视频文章", collect ? "" : "取消"));
        HashMap<String, Object> map = new HashMap<>();
        map.put("video_id", videoId);
        // As in setLike, the flag picks the endpoint. The Result is typed Void, so callers use
        // only its status and error fields.
        XUtils.Post(collect ? VideoUrl.getCollect() : VideoUrl.getUnCollect(), map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("%1$s收藏视频文章%2$s", collect ? "" : "取消", result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("%1$s收藏视频文章失败", collect ? "" : "取消"), ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    public static void getShareInfo(final String videoId, final ObjectResultCallback<ShareInfo> listner) {
        // The video id appears in the start, result and error log lines, so separate share
        // requests can be told apart.
        LogUtil.i(String.format("开始获取文章%1$s分享信息", videoId));
        HashMap<String, Object> map = new HashMap<>();
        map.put("vid", videoId);
        XUtils.Post(VideoUrl.getShareInfo(), map, new ObjectResultCallback<ShareInfo>(ShareInfo.class) {
            @Override
            public void onObjectSuccess(Result<ShareInfo> result) {
                LogUtil.i(String.format("开始获取文章%1$s分享信息%2$s", videoId, result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("开始获取文章%1$s分享信息失败", videoId), ex);
                listner.onError(ex, isOnCallback);
            }
        });
    }
}
