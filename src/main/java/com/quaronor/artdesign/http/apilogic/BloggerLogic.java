/*
 * Wraps the blogger calls: an application with identity photos, the current verification status, a
 * blogger's profile, and a page of that blogger's articles. Each method fills a parameter map and
 * sends it through XUtils. In both callbacks it posts the message class for that call, carrying
 * errorCode, errorDesc and any decoded data. The list call also derives a hasMore flag and unwraps
 * the list, so receivers never touch ArticleList directly.
 */
package com.quaronor.artdesign.http.apilogic;

import android.support.annotation.NonNull;

import com.quaronor.artdesign.http.ApiExceptionHandler;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.ResConfig;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.http.model.response.BloggerInfo;
import com.quaronor.artdesign.http.model.response.BloggerStatus;
import com.quaronor.artdesign.http.msg.BloggerApplyMsg;
import com.quaronor.artdesign.http.msg.BloggerAriticleListMsg;
import com.quaronor.artdesign.http.msg.BloggerInfoMsg;
import com.quaronor.artdesign.http.msg.BloggerStateMsg;
import com.quaronor.artdesign.http.url.ArticleUrl;
import com.quaronor.artdesign.http.url.BloggerUrl;
import com.yanzhenjie.album.AlbumFile;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public enum BloggerLogic {
    /**
     * No constants, so the enum only groups static calls.
     */
    ;

    public static void apply(final String name, String idCard, String industry,
                             AlbumFile idCardFront, AlbumFile idCardBack) {
        LogUtil.i(String.format("%1$s申请博主认证", name));
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("id_card", idCard);
        map.put("industry", industry);
        map.put("id_card_front", idCardFront);// 身份证正面照
        map.put("id_card_back", idCardBack);// 身份证反面照
        // The map mixes strings with two AlbumFile values, and the request goes through
        // XUtils.UpLoadFile instead of Post. BloggerApplyMsg carries no payload, only the server's
        // code and description.
        XUtils.UpLoadFile(BloggerUrl.apply, map, new ObjectResultCallback<Object>(Object.class) {
            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("%1$s申请博主认证%2$s", name, result.isSuccess() ? "成功" : "失败"));
                post(new BloggerApplyMsg(result.errorCode, result.errorDesc));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("%1$s申请博主认证失败", name), ex);
                post(ApiExceptionHandler.getErrMsg(ex, BloggerApplyMsg.class));
            }
        });
    }

    public static void getBloggerStatus() {
        LogUtil.i(String.format("获取博主认证状态"));
        Map<String, Object> map = new HashMap<>();
        // The map stays empty, so the status is requested with no parameters from the caller.
        XUtils.Post(BloggerUrl.getstatus, map, new ObjectResultCallback<BloggerStatus>(BloggerStatus.class) {
            @Override
            public void onObjectSuccess(Result<BloggerStatus> result) {
                LogUtil.i(String.format("获取博主认证状态%1$s", result.isSuccess() ? "成功" : "失败"));
                // result.data is forwarded without a null check, so receivers must handle it being
                // null.
                post(new BloggerStateMsg(result.errorCode, result.errorDesc, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取博主认证状态失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, BloggerStateMsg.class));
            }
        });
    }

    public static void getBloggerInfo(@NonNull String authorUid) {
        LogUtil.i(String.format("获取博主信息"));
        Map<String, Object> map = new HashMap<>();
        map.put("author_uid", authorUid);
        XUtils.Post(BloggerUrl.getBloggerInfo, map, new ObjectResultCallback<BloggerInfo>(BloggerInfo.class) {
            @Override
            public void onObjectSuccess(Result<BloggerInfo> result) {
                LogUtil.i(String.format("获取博主信息%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new BloggerInfoMsg(result.errorCode, result.errorDesc, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取博主信息失败"), ex);
                post(ApiExceptionHandler.getErrMsg(ex, BloggerInfoMsg.class));
            }
        });
    }

    public static void getBloggerList(final String authorUid, int page) {
        LogUtil.i(String.format("开始获取博主:%1$s 文章/博文", authorUid));
        Map<String, Object> map = new HashMap<>();
        map.put("author_uid", authorUid);
        map.put("page", page);
        // Page size is fixed by ResConfig.PAGE_SIZE, so callers choose only the page number.
        map.put("pagesize", ResConfig.PAGE_SIZE);
        XUtils.Post(ArticleUrl.getBloggerList, map,
                new ObjectResultCallback<ArticleList>(ArticleList.class) {

                    @Override
                    public void onObjectSuccess(Result<ArticleList> result) {
                        LogUtil.i(String.format("获取博主:%1$s 文章/博文%2$s", authorUid, result.isSuccess() ? "成功"
                                : "失败"));
                        // hasMore is true only when data is present and reports more pages. For
                        // example, a reply with null data yields hasMore false and a null list, so
                        // receivers must read errorCode to tell a failure apart.
                        boolean hasMore = false;
                        if(result.data != null && result.data.hasMoreData()){
                            hasMore = true;
                        }
                        post(new BloggerAriticleListMsg(result.errorCode, result.errorDesc, hasMore, result.data == null ? null : result.data.list));
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtil.e(String.format("获取博主:%1$s 文章/博文失败", authorUid), ex);
                        // Exceptions become a BloggerAriticleListMsg built by ApiExceptionHandler,
                        // so list screens listen for one type only.
                        post(ApiExceptionHandler.getErrMsg(ex, BloggerAriticleListMsg.class));
                    }
                });
    }
}
