/*
 * Sends article reaction requests by article id. The like, unlike, zan and unzan methods each POST
 * a single article_id field and publish the outcome as a message. The collect method picks one of
 * two endpoints and hands the outcome to a callback the caller supplies. Every method logs before
 * the request and again in each callback, and forwards the server's errorCode and errorDesc
 * untouched, so receivers judge success from the message. Failures from XUtils reach onError and
 * are turned into that action's message type by ApiExceptionHandler, so each action has one
 * message type whatever happened.
 */
package com.quaronor.artdesign.http.apilogic;

import com.quaronor.artdesign.http.ApiExceptionHandler;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.msg.DianZanMsg;
import com.quaronor.artdesign.http.msg.DisLikeMsg;
import com.quaronor.artdesign.http.url.ArticleOptUrl;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public enum ArticleOptLogic {
    /**
     * An enum with no constants cannot be instantiated, so this one serves only as a holder for
     * the static request methods.
     */
    ;

    public static void like(final String articleId) {
        LogUtil.i(String.format("喜欢文章%1$s", articleId));
        Map<String, Object> map = new HashMap<>();
        map.put("article_id", articleId);
        XUtils.Post(ArticleOptUrl.like, map, new ObjectResultCallback<Object>(Object.class) {
            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("喜欢文章%1$s%2$s", articleId, result.isSuccess() ? "成功" : "失败"));
                // onObjectSuccess also runs when isSuccess is false, as the log line shows. The
                // true flag marks the like action, and unlike sends the same DisLikeMsg type with
                // false.
                post(new DisLikeMsg(result.errorCode, result.errorDesc, true));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("喜欢文章%1$s失败", articleId), ex);
                // Network or parsing failures are also delivered as a DisLikeMsg built from the
                // exception, so listeners for this action handle a single message type.
                post(ApiExceptionHandler.getErrMsg(ex, DisLikeMsg.class));
            }
        });
    }

    public static void unlike(final String articleId) {
        LogUtil.i(String.format("取消喜欢文章%1$s", articleId));
        Map<String, Object> map = new HashMap<>();
        map.put("article_id", articleId);
        XUtils.Post(ArticleOptUrl.unlike, map, new ObjectResultCallback<Object>(Object.class) {
            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("取消喜欢文章%1$s%2$s", articleId, result.isSuccess() ? "成功" : "失败"));
                post(new DisLikeMsg(result.errorCode, result.errorDesc, false));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("取消喜欢文章%1$s失败", articleId), ex);
                post(ApiExceptionHandler.getErrMsg(ex, DisLikeMsg.class));
            }
        });
    }

    /**
     * Unlike the other methods here, the result is not posted but passed straight to listener,
     * which must be non-null or either callback throws NullPointerException.
     */
    public static void collect(final String articleId, final boolean isCollect, final ObjectResultCallback<Void> listener) {
        LogUtil.i(String.format("%1$s收藏文章%2$s", isCollect ? "" : "取消", articleId));
        Map<String, Object> map = new HashMap<>();
        map.put("article_id", articleId);
        // isCollect picks the endpoint: true posts to collect and false to uncollect, with the
        // same article_id body.
        XUtils.Post(isCollect ? ArticleOptUrl.collect : ArticleOptUrl.uncollect, map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("%1$s收藏文章%2$s%3$s", isCollect ? "" : "取消", articleId, result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("%1$s收藏文章%2$s失败", isCollect ? "" : "取消", articleId), ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    public static void zan(final String articleId) {
        LogUtil.i(String.format("点赞文章%1$s", articleId));
        Map<String, Object> map = new HashMap<>();
        map.put("article_id", articleId);
        XUtils.Post(ArticleOptUrl.zan, map, new ObjectResultCallback<Object>(Object.class) {
            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("点赞文章%1$s%2$s", articleId, result.isSuccess() ? "成功" : "失败"));
                // Same shape as like, but the flag travels in a DianZanMsg: true here, and false
                // from unzan.
                post(new DianZanMsg(result.errorCode, result.errorDesc, true));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("点赞文章%1$s失败", articleId), ex);
                post(ApiExceptionHandler.getErrMsg(ex, DianZanMsg.class));
            }
        });
    }

    public static void unzan(final String articleId) {
        LogUtil.i(String.format("取消点赞文章%1$s", articleId));
        Map<String, Object> map = new HashMap<>();
        map.put("article_id", articleId);
        XUtils.Post(ArticleOptUrl.unzan, map, new ObjectResultCallback<Object>(Object.class) {
            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("取消点赞文章%1$s%2$s", articleId, result.isSuccess() ? "成功" : "失败"));
                post(new DianZanMsg(result.errorCode, result.errorDesc, false));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("取消点赞文章%1$s失败", articleId), ex);
                // Errors in unzan also surface as DianZanMsg, matching zan.
                post(ApiExceptionHandler.getErrMsg(ex, DianZanMsg.class));
            }
        });
    }
}
