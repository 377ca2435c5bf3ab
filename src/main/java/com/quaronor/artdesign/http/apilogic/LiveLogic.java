/*
 * Wraps each live-room server call in a static method that builds a HashMap of form fields, sends
 * it through XUtils.Post (or XUtils.UpLoadFile for image posts) to an endpoint taken from LiveUrl
 * or VideoUrl, and hands the typed Result to the caller's ObjectResultCallback, logging the start
 * and the outcome. Every method wraps the caller's listener in a new ObjectResultCallback built
 * with the response class, so parsing happens in that wrapper and the listener only receives a
 * typed Result. Only getLiveRoomList writes shared state: it pushes fetched rooms into
 * LiveDataCache before notifying the listener. Error handling differs. Most methods forward
 * onError. getLiveRoomData forwards it and then also delivers an empty Result.
 * getEveryLiveContent, createVideo and delLiveContent replace onError with an empty Result.
 */
package com.quaronor.artdesign.http.apilogic;

import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.cache.LiveDataCache;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.ResConfig;
import com.quaronor.artdesign.http.model.response.LiveConentList;
import com.quaronor.artdesign.http.model.response.LiveContentNewsInfo;
import com.quaronor.artdesign.http.model.response.LiveInfo;
import com.quaronor.artdesign.http.model.response.LiveList;
import com.quaronor.artdesign.http.model.response.RoomData;
import com.quaronor.artdesign.http.model.response.ShareInfo;
import com.quaronor.artdesign.http.url.LiveUrl;
import com.quaronor.artdesign.http.url.VideoUrl;
import com.yanzhenjie.album.AlbumFile;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 直播相关网络请求
 */
public enum LiveLogic {
    /**
     * The enum declares no constants, so it can never be instantiated and only serves as a holder
     * for the static request methods below.
     */
    ;

    /**
     * 获取直播列表
     * @param page 请求第几页的直播列表
     * @param listener
     */
    public static void getLiveRoomList(final int page, final ObjectResultCallback<LiveList> listener) {
    	
        LogUtil.i("开始获取直播列表");
        HashMap<String,Object> map = new HashMap<>();
        // page is captured as final because the callback below reuses it, both to stamp the
        // response and to choose between refreshing and appending the cache.
        map.put("page",page);
        map.put("pagesize",ResConfig.PAGE_SIZE);
        XUtils.Post(LiveUrl.getLiveRoomList(), map, new ObjectResultCallback<LiveList>(LiveList.class) {
            @Override
            public void onObjectSuccess(Result<LiveList> result) {
                LogUtil.i(String.format("获取获取直播列表%1$s", result.isSuccess() ? "成功" : "失败"));
                if (result.isSuccess()) {
                    // Tags the parsed list with the page it answers, so the listener can tell
                    // which page this data belongs to; this relies on data being present whenever
                    // isSuccess is true.
                    result.data.page = page;
                    // Asking for ResConfig.PAGE_START replaces the cached room list, and any other
                    // page appends to it. The cache therefore only matches the server's order when
                    // pages are requested in sequence: first PAGE_START resets it, then the next
                    // page adds its rooms after those.
                    if (page == ResConfig.PAGE_START) {
                        LiveDataCache.refresh(result.data.list);
                    } else {
                        LiveDataCache.loadMore(result.data.list);
                    }
                }
                // Runs after the cache update and also for unsuccessful results, so the listener
                // must check isSuccess itself before reading data.
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取直播列表失败", ex);
                // Transport failures are passed through unchanged and leave LiveDataCache as it
                // was.
                listener.onError(ex, isOnCallback);
            }
        });
    }
    
    /**
     * 获取直播列表-管理员
     * @param page 请求第几页的直播列表
     * @param listener
     */
    public static void getLiveRoomListByAdmin(final int page, final ObjectResultCallback<LiveList> listener) {
        LogUtil.i("开始获取直播列表");
        HashMap<String,Object> map = new HashMap<>();
        map.put("page",page);
        map.put("pagesize",ResConfig.PAGE_SIZE);
        // Sends the same page and pagesize fields as getLiveRoomList but to the admin endpoint,
        // and passes the result straight through without touching LiveDataCache.
        XUtils.Post(LiveUrl.getLiveRoomListByAdmin(), map, new ObjectResultCallback<LiveList>(LiveList.class) {
            @Override
            public void onObjectSuccess(Result<LiveList> result) {
                LogUtil.i(String.format("获取获取直播列表%1$s", result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取直播列表失败", ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }
    
    /**
     * 获取我的直播列表
     * @param page 请求第几页的直播列表
     * @param listener
     */
    public static void getLiveRoomListByMyself(final int page, final ObjectResultCallback<LiveList> listener) {
        LogUtil.i("开始获取直播列表");
        HashMap<String,Object> map = new HashMap<>();
        map.put("page",page);
        map.put("pagesize",ResConfig.PAGE_SIZE);
        // Same request shape as the other list calls, but against the personal-list endpoint, and
        // nothing is cached.
        XUtils.Post(LiveUrl.getLiveRoomListByMyself(), map, new ObjectResultCallback<LiveList>(LiveList.class) {
            @Override
            public void onObjectSuccess(Result<LiveList> result) {
                LogUtil.i(String.format("获取获取直播列表%1$s", result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取直播列表失败", ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 进入直播间，获取直播间信息
     * @param roomId 直播间ID
     * @param listener
     */
    public static void getLiveRoomData(final String roomId, final ObjectResultCallback<LiveInfo> listener) {
        LogUtil.i("开始获取直播详情");
        HashMap<String,Object> map = new HashMap<>();
        map.put("room_id",roomId);
        // The response is parsed as RoomData while the caller expects Result<LiveInfo>, so the
        // wrapper callback is typed differently from the listener and must convert before
        // notifying it.
        XUtils.Post(LiveUrl.getLiveRoomData(), map, new ObjectResultCallback<RoomData>(RoomData.class) {
            @Override
            public void onObjectSuccess(Result<RoomData> result) {
                LogUtil.i(String.format("获取获取直播详情%1$s", result.isSuccess() ? "成功" : "失败"));
                // A fresh Result carries over errorCode and errorDesc, so the caller still sees
                // the server's status and message after the unwrapping.
                Result<LiveInfo> liveInfoResult = new Result<>();
                liveInfoResult.errorCode = result.errorCode;
                liveInfoResult.errorDesc = result.errorDesc;
                // A response without a RoomData body yields null data instead of throwing, so the
                // listener must null-check data even when the call completed.
                liveInfoResult.data = result.data == null ? null :result.data.liveInfo;
                listener.onObjectSuccess(liveInfoResult);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取直播详情失败", ex);
                listener.onError(ex, isOnCallback);
                // 获取详情失败时，强制回调对象为空
                Result<LiveInfo> result = new Result<>();
                // The listener is therefore called twice on failure: first onError, then
                // onObjectSuccess with a newly built Result whose data is never set here. Code
                // that reacts to both callbacks must tolerate that double notification.
                listener.onObjectSuccess(result);
            }
        });
    }

    /**
     * 获取直播内容
     * @param roomId 直播间ID
     * @param page 第几页
     * @param listener
     */
    public static void getLiveContent(final String roomId ,final int page, final ObjectResultCallback<LiveConentList> listener) {
        LogUtil.i("开始获取直播详情");
        HashMap<String,Object> map = new HashMap<>();
        map.put("room_id",roomId);
        map.put("page",page);
        // Content is paged by room_id, page and pagesize. Unlike the room list nothing is cached
        // here, so the caller owns the paging state.
        map.put("pagesize",ResConfig.PAGE_SIZE);
        XUtils.Post(LiveUrl.getLiveContent(), map, new ObjectResultCallback<LiveConentList>(LiveConentList.class) {
            @Override
            public void onObjectSuccess(Result<LiveConentList> result) {
                LogUtil.i(String.format("获取获取直播详情%1$s", result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取直播详情失败", ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 发布直播图文信息
     * @param roomId 直播间ID
     * @param liveTitle 直播图文标题
     * @param liveContent 直播图文内容
     * @param images 图片文件列表
     * @param listener
     */
    public static void publishPic(String roomId, String liveTitle, String liveContent, List<AlbumFile> images, final ObjectResultCallback<Void> listener) {
        LogUtil.i("开始发布图文直播");
        HashMap<String,Object> map = new HashMap<>();
        map.put("room_id",roomId);
        map.put("title",liveTitle);
        map.put("content",liveContent);
        // The whole AlbumFile list goes under the bracketed key live_images[], and this map is
        // sent with XUtils.UpLoadFile rather than Post, so the request carries the image files
        // alongside the title and content text.
        map.put("live_images[]",images);
        XUtils.UpLoadFile(LiveUrl.getPulishPic(), map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("发布图文直播%1$s", result.isSuccess() ? "成功" : "失败"));
                // Failed results also reach the listener here, so the caller must check isSuccess
                // before treating the post as published.
                listener.onObjectSuccess(result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("发布图文直播失败", ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 喜欢或取消喜欢直播文章
     * @param videoId
     * @param isFavour
     * @param listener
     */
    public static void setLike(String videoId, final boolean isFavour,final ObjectResultCallback<Boolean> listener) {
        // isFavour is final because the anonymous callback reads it again when it builds the
        // outcome logs.
        LogUtil.i(String.format("%1$s喜欢直播文章", isFavour ? "" : "取消"));
        HashMap<String, Object> map = new HashMap<>();
        map.put("video_id", videoId);
        // isFavour chooses the endpoint: true calls VideoUrl.getLike and false calls
        // VideoUrl.getUnLike. Both send only the video_id field, and the result is parsed as a
        // Boolean.
        XUtils.Post(isFavour ? VideoUrl.getLike() : VideoUrl.getUnLike(), map, new ObjectResultCallback<Boolean>(Boolean.class) {
            @Override
            public void onObjectSuccess(Result<Boolean> result) {
                LogUtil.i(String.format("%1$s喜欢直播文章%2$s", isFavour ? "" : "取消", result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("%1$s喜欢直播文章失败", isFavour ? "" : "取消"), ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 直播收藏
     * @param videoId
     * @param isCollect
     * @param listener
     */
    public static void setCollect(String videoId, final boolean isCollect, final ObjectResultCallback<Void> listener) {
        LogUtil.i(String.format("%1$s收藏直播文章", isCollect ? "" : "取消"));
        HashMap<String, Object> map = new HashMap<>();
        map.put("video_id", videoId);
        // isCollect selects VideoUrl.getCollect or getUnCollect. The request body is the same
        // single video_id field either way.
        XUtils.Post(isCollect ? VideoUrl.getCollect() : VideoUrl.getUnCollect(), map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("%1$s收藏直播文章%2$s", isCollect ? "" : "取消", result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("%1$s收藏直播文章失败", isCollect ? "" : "取消"), ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 获取直播分享信息
     * @param roomId
     * @param listner
     */
    public static void getShareInfo(final String roomId,final ObjectResultCallback<ShareInfo> listner) {
        LogUtil.i(String.format("开始获取直播%1$s分享信息", roomId));
        HashMap<String,Object> map = new HashMap<>();
        map.put("room_id",roomId);
        // roomId is final so the callbacks can include it in their log lines. The ShareInfo result
        // is relayed as received.
        XUtils.Post(LiveUrl.getShareInfo(), map, new ObjectResultCallback<ShareInfo>(ShareInfo.class) {
            @Override
            public void onObjectSuccess(Result<ShareInfo> result) {
                LogUtil.i(String.format("开始获取直播%1$s分享信息%2$s", roomId,result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("开始获取直播%1$s分享信息失败", roomId), ex);
                listner.onError(ex,isOnCallback);
            }
        });
    }

    /**
     * 直播间禁言用户业务逻辑
     * @param uid
     * @param listner
     */
    public static void banUser(final String uid, final ObjectResultCallback<Void> listner) {
        LogUtil.i(String.format("开始直播禁言用户%1$s", uid));
        HashMap<String,Object> map = new HashMap<>();
        map.put("uid",uid);
        // live_uid is read from UserContext at call time, next to uid, which names the user being
        // muted, so the request always pairs the target with the uid that UserContext currently
        // holds.
        map.put("live_uid", UserContext.getUid());
        XUtils.Post(LiveUrl.banUserComment(), map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("直播禁言用户%1$s%2$s", uid,result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("直播禁言用户%1$s失败", uid), ex);
                listner.onError(ex,isOnCallback);
            }
        });
    }

    /**
     * 直播评论
     * @param liveContent
     * @param content
     * @param listner
     */
    public static void liveComment(final LiveConentList.LiveContentBean liveContent, String content ,final ObjectResultCallback<Void> listner) {
        // contentId is read from the bean before the request so the callbacks log the same value.
        // A null liveContent throws here before anything is sent.
        final String contentId = liveContent.contentId;
        LogUtil.i(String.format("开始评论直播%1$s", contentId));
        HashMap<String,Object> map = new HashMap<>();
        map.put("content_id",contentId);
        // The comment text goes as content together with content_id. No room id is sent, so the
        // content id alone identifies the target.
        map.put("content",content);
        XUtils.Post(LiveUrl.addComment(), map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("评论直播%1$s%2$s", contentId,result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("评论直播%1$s失败", contentId), ex);
                listner.onError(ex,isOnCallback);
            }
        });
    }

    /**
     * 申诉业务逻辑处理
     * @param content
     * @param listner
     */
    public static void addAppeal(final String content ,final ObjectResultCallback<Void> listner) {
        LogUtil.i("开始直播禁言申诉");
        HashMap<String,Object> map = new HashMap<>();
        // The appeal carries only its text. No user or room field is added here, unlike banUser.
        map.put("content",content);
        XUtils.Post(LiveUrl.addAppeal(), map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("直播禁言申诉%1$s", result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("直播禁言申诉失败", ex);
                listner.onError(ex,isOnCallback);
            }
        });
    }

    /**
     * 直播内容点赞
     * @param liveContent
     * @param isLike
     * @param listner
     */
    public static void likeLiveContent(final LiveConentList.LiveContentBean liveContent, boolean isLike, final ObjectResultCallback<Void> listner) {
        // contentId is copied from the bean for the request and the logs, so a null bean fails
        // before any network call.
        final String contentId = liveContent.contentId;
        LogUtil.i(String.format("开始点赞直播内容%1$s", contentId));
        HashMap<String,Object> map = new HashMap<>();
        map.put("content_id",contentId);
        // isLike only selects getLikeUrl or getUnLikeUrl outside the callback, which is why it
        // need not be final. The log wording says like in both cases.
        XUtils.Post(isLike ? LiveUrl.getLikeUrl() : LiveUrl.getUnLikeUrl(), map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("点赞直播内容%1$s%2$s", contentId,result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("点赞直播内容%1$s失败", contentId), ex);
                listner.onError(ex,isOnCallback);
            }
        });
    }

    /**
     * 获取最新直播内容数量
     * @param liveInfo
     * @param last
     * @param listner
     */
    public static void getEveryLiveContent(final LiveInfo liveInfo, final LiveConentList.LastBean last, final ObjectResultCallback<LiveContentNewsInfo> listner) {

        // liveInfo must be non-null, since its roomId is read immediately for the log and the
        // request.
        LogUtil.i(String.format("开始获取最新直播%1$s内容数量", liveInfo.roomId));
        HashMap<String,Object> map = new HashMap<>();
        map.put("room_id",liveInfo.roomId);
        // last is optional. When it is null no last_content_time field is sent at all; otherwise
        // last.lastRefreshTime goes out under that key.
        if (last != null){
            map.put("last_content_time", last.lastRefreshTime);
        }
        XUtils.Post(LiveUrl.getEveryLiveContent(), map, new ObjectResultCallback<LiveContentNewsInfo>(LiveContentNewsInfo.class) {
            @Override
            public void onObjectSuccess(Result<LiveContentNewsInfo> result) {
                LogUtil.i(String.format("获取最新直播%1$s内容数量%2$s", liveInfo.roomId,
                        result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取最新直播%1$s内容数量失败", liveInfo.roomId), ex);
                // 请求失败时，传递回结果值为null的对象
                Result<LiveContentNewsInfo> result = new Result<>();
                // onError is never forwarded here, so a caller sees every transport failure only
                // as an onObjectSuccess call without data and must check data before using the
                // count.
                listner.onObjectSuccess(result);
            }
        });

    }

    /**
     * 发布直播间视频直播信息
     * @param liveInfo
     * @param title
     * @param content
     * @param videoId
     * @param listener
     */
    public static void createVideo(final LiveInfo liveInfo, String title, String content, String videoId, final ObjectResultCallback<Void> listener) {
        LogUtil.i(String.format("开始发布直播间%1$s视频直播信息", liveInfo.roomId));
        HashMap<String,Object> map = new HashMap<>();
        map.put("room_id",liveInfo.roomId);
        map.put("title",title);
        map.put("content",content);
        // All four fields go in one form post. videoId is sent as given, so any video must already
        // have an id before this call.
        map.put("video_id",videoId);
        XUtils.Post(LiveUrl.createVideo(), map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("发布直播间%1$s视频直播信息%2$s", liveInfo.roomId,
                        result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("发布直播间%1$s视频直播信息失败", liveInfo.roomId), ex);
                // 请求失败时，传递回结果值为null的对象
                Result<Void> result = new Result<>();
                // onError is not forwarded, so the listener cannot tell a transport failure from a
                // completed call except by inspecting the empty Result.
                listener.onObjectSuccess(result);
            }
        });
    }

    /**
     * 删除直播内容
     * @param liveInfo
     * @param contentBean
     * @param listener
     */
    public static void delLiveContent(final LiveInfo liveInfo,
                                      final LiveConentList.LiveContentBean contentBean, final ObjectResultCallback<Void> listener) {
        LogUtil.i(String.format("开始删除直播间%1$s内容%2$s", liveInfo.roomId, contentBean.contentId));
        HashMap<String,Object> map = new HashMap<>();
        map.put("room_id",liveInfo.roomId);
        // Deletion is keyed by both room_id and content_id, taken from the two beans, and a null
        // for either bean throws before sending.
        map.put("content_id", contentBean.contentId);
        XUtils.Post(LiveUrl.delLiveContent(), map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("删除直播间%1$s内容%2$s%3$s", liveInfo.roomId, contentBean.contentId,
                        result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("删除直播间%1$s内容%2$s失败", liveInfo.roomId, contentBean.contentId), ex);
                // 请求失败时，传递回结果值为null的对象
                Result<Void> result = new Result<>();
                // As in createVideo, failure reaches the listener only through onObjectSuccess
                // with an empty Result, so UI code must not assume the item was removed without
                // checking isSuccess.
                listener.onObjectSuccess(result);
            }
        });
    }
}
