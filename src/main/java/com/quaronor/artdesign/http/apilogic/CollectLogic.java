/*
 * Manages the user's favourites: a toggle request, paged lists of favourite articles and videos,
 * and batch deletion by id list. Unlike the logic classes that post messages, every method here
 * reports through a callback the caller supplies and forwards errors unchanged. The delete methods
 * reshape the reply so that the listener's array callback receives the ids that were sent, paired
 * with the server's errorCode and errorDesc.
 */
package com.quaronor.artdesign.http.apilogic;

import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ArrayResultCallback;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.ResConfig;
import com.quaronor.artdesign.http.model.response.FavoriteList;
import com.quaronor.artdesign.http.url.CollectUrl;
import com.quaronor.artdesign.utils.PhpTypeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public enum CollectLogic {
    ;

    @Deprecated
    public static void reArticle(final String articleId, final boolean isCollect, final ObjectResultCallback<Void> listner) {
        // The format arguments run in the order id, then prefix. So %2$s puts the empty or cancel
        // prefix first and %1$s puts the article id after it; keep the indexes in step if the
        // arguments change.
        LogUtil.i(String.format("%2$s收藏文章%1$s",  articleId, isCollect ? "" : "取消"));
        Map<String, Object> map = new HashMap<>();
        map.put("article_id", articleId);
        map.put("on", PhpTypeUtils.castBoolean2Int(isCollect));//是否收藏，0为取消收藏，1为收藏
        XUtils.Post(CollectUrl.rearticle, map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("%3$s收藏文章%1$s%2$s", articleId, result.isSuccess() ? "成功" : "失败", isCollect ? "" : "取消"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("%2$s收藏文章%1$s失败", articleId, isCollect ? "" : "取消"), ex);
                listner.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * page is read inside the callback's log line, so it must stay effectively final. Results,
     * including ones where isSuccess is false, go straight to listener.
     */
    public static void getArticleList(int page, ObjectResultCallback<FavoriteList.Articles> listener) {
        LogUtil.i(String.format("获取我的收藏列表：第%1$s页", page));
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pagesize", ResConfig.PAGE_SIZE);
        XUtils.Post(CollectUrl.getArticlelist, map, new ObjectResultCallback<FavoriteList.Articles>(FavoriteList.Articles.class) {
            @Override
            public void onObjectSuccess(Result<FavoriteList.Articles> result) {
                LogUtil.i(String.format("获取我的收藏列表：第%1$s页 %2$s", page, result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取我的收藏列表：第%1$s页 失败", page), ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    public static void deleteArticleList(final List<String> collectIds, final ArrayResultCallback<String> listener) {
        LogUtil.i(String.format("删除博文收藏列表：%1$s", collectIds));
        Map<String, Object> map = new HashMap<>();
        // The id list is put as one map value under article_ids[], and XUtils.Post decides how a
        // List value is encoded.
        map.put("article_ids[]", collectIds);
        XUtils.Post(CollectUrl.deleteArticleList, map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("删除博文收藏列表：%1$s %2$s", collectIds, result.isSuccess() ? "成功" : "失败"));
                // A raw Result is built because the server replies with Void while the listener
                // expects an array result. It copies the code and description and sets data to the
                // ids sent. For example, sending ["3","7"] hands back ["3","7"] even if the server
                // failed, so listeners must check the copied code before removing rows.
                Result idsResult = new Result<>();
                idsResult.errorCode = result.errorCode;
                idsResult.errorDesc = result.errorDesc;
                idsResult.data = collectIds;
                listener.onArraySuccess(idsResult);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("删除博文收藏列表：%1$s  失败", collectIds), ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Mirrors getArticleList for videos, decoding into FavoriteList.Videos.
     */
    public static void getVideoList(int page, ObjectResultCallback<FavoriteList.Videos> listener) {
        LogUtil.i(String.format("获取我的视频收藏列表：第%1$s页", page));
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pagesize", ResConfig.PAGE_SIZE);
        XUtils.Post(CollectUrl.getVideoList, map, new ObjectResultCallback<FavoriteList.Videos>(FavoriteList.Videos.class) {
            @Override
            public void onObjectSuccess(Result<FavoriteList.Videos> result) {
                LogUtil.i(String.format("获取我的视频收藏列表：第%1$s页 %2$s", page, result.isSuccess() ? "成功" : "失败"));
                listener.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取我的视频收藏列表：第%1$s页 失败", page), ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }

    public static void deleteVideoList(final List<String> collectIds, final ArrayResultCallback<String> listener) {
        LogUtil.i(String.format("删除视频收藏列表：%1$s", collectIds));
        Map<String, Object> map = new HashMap<>();
        // Video ids are sent under the same article_ids[] key used for articles; only the URL
        // differs.
        map.put("article_ids[]", collectIds);
        XUtils.Post(CollectUrl.deleteVideoList, map, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("删除视频收藏列表：%1$s %2$s", collectIds, result.isSuccess() ? "成功" : "失败"));
                // Same repackaging as deleteArticleList: the listener receives the requested ids
                // with the server's code and description.
                Result idsResult = new Result<>();
                idsResult.errorCode = result.errorCode;
                idsResult.errorDesc = result.errorDesc;
                idsResult.data = collectIds;
                listener.onArraySuccess(idsResult);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("删除视频收藏列表：%1$s  失败", collectIds), ex);
                // Errors pass through unchanged, so the listener decides how to show them.
                listener.onError(ex, isOnCallback);
            }
        });
    }
}
