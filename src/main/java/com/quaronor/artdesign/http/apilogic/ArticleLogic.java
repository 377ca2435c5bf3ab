/*
 * Wraps the article endpoints and returns results in two ways. Methods that take a listener
 * forward the result to it. getArticle, reDel, publish, search and delmyblog instead pass a
 * message object to post(...): on a response it is built from errorCode and errorDesc, and on an
 * exception ApiExceptionHandler.getErrMsg builds it from the exception and the message class.
 * getCategory and getList update TagCache and ArticleDataCache before notifying the listener, so a
 * listener that reads the cache already sees the new data.
 */
package com.quaronor.artdesign.http.apilogic;

import android.support.annotation.NonNull;

import com.quaronor.artdesign.cache.ArticleDataCache;
import com.quaronor.artdesign.cache.TagCache;
import com.quaronor.artdesign.http.ApiExceptionHandler;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ArrayResultCallback;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.ResConfig;
import com.quaronor.artdesign.http.model.response.ArticleContent;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.http.model.response.Category;
import com.quaronor.artdesign.http.model.response.ShareInfo;
import com.quaronor.artdesign.http.msg.ArticleContentMsg;
import com.quaronor.artdesign.http.msg.DelArticleMsg;
import com.quaronor.artdesign.http.msg.DisLikeMsg;
import com.quaronor.artdesign.http.msg.MyArticleSearchListMsg;
import com.quaronor.artdesign.http.msg.PublishMsg;
import com.quaronor.artdesign.http.url.ArticleUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public enum ArticleLogic {
    ;

    /**
     * 获取文章分类
     */
    public static void getCategory(ArrayResultCallback<Category> listener) {
        LogUtil.i("开始获取文章分类");

        XUtils.Get(ArticleUrl.getCategory, new ArrayResultCallback<Category>(Category.class) {
            @Override
            public void onArraySuccess(Result<List<Category>> result) {
                LogUtil.i(String.format("获取文章分类%1$s", result.isSuccess() ? "成功" : "失败"));

                // Set on every response, successful or not, before the listener runs.
                TagCache.setArticleCategory(result.data);

                listener.onArraySuccess(result);
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取文章分类失败", ex);

                listener.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 获取文章/博文内容
     */
    public static void getArticle(String article_id) {
        LogUtil.i("开始获取文章/博文内容");

        Map<String, Object> params = new HashMap<>();
        params.put("article_id", article_id);

        XUtils.Post(ArticleUrl.getArticle, params, new ObjectResultCallback<ArticleContent>(ArticleContent.class) {
            @Override
            public void onObjectSuccess(Result<ArticleContent> result) {
                LogUtil.i(String.format("获取获取文章/博文内容%1$s", result.isSuccess() ? "成功" : "失败"));

                // The message is built whether or not the result succeeded; receivers tell the two
                // apart by errorCode and errorDesc.
                post(new ArticleContentMsg(result.errorCode, result.errorDesc, result.data));
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取获取文章/博文内容失败", ex);

                // The exception is turned into the same message class, so receivers handle one
                // type for both success and failure.
                post(ApiExceptionHandler.getErrMsg(ex, ArticleContentMsg.class));
            }
        });
    }

    /**
     * 获取文章列表
     */
    public static void getList(final int cid, final int page,
                               final ObjectResultCallback<ArticleList> listener) {
        LogUtil.i("开始获取文章列表");

        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pagesize", ResConfig.PAGE_SIZE);
        // A cid of -1 selects the hot list: is_hot=1 is sent and cid is left out. For example,
        // getList(-1, 2, l) sends page=2, pagesize and is_hot=1.
        if (cid == -1) {
            params.put("is_hot", 1);
        } else {
            params.put("cid", cid);
        }

        XUtils.Post(ArticleUrl.getList, params, new ObjectResultCallback<ArticleList>(ArticleList.class) {
            @Override
            public void onObjectSuccess(Result<ArticleList> result) {
                LogUtil.i(String.format("获取获取文章列表%1$s", result.isSuccess() ? "成功" : "失败"));

                if (result.isSuccess()) {
                    // The requested page is copied into the response so the listener knows which
                    // page it got; this only happens in the success branch.
                    result.data.page = page;
                    // The cache is keyed by cid, so the hot list lives under -1. The first page
                    // replaces that entry and later pages append to it.
                    if (page == ResConfig.PAGE_START) {
                        //刷新
                        ArticleDataCache.refresh(cid, result.data.list);
                    } else {
                        //加载更多
                        ArticleDataCache.loadMore(cid, result.data.list);
                    }
                }

                listener.onObjectSuccess(result);
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取文章列表失败", ex);

                listener.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 不喜欢标记博文
     */
    @Deprecated
    public static void reDel(final String article_id, final boolean willContinue) {
        // willContinue only changes the wording of the log lines; the request sends just
        // article_id either way.
        LogUtil.i(String.format("%2$s标记文章%1$s为喜欢状态", article_id, willContinue ? "" : "取消"));

        Map<String, Object> params = new HashMap<>();
        params.put("article_id", article_id);

        XUtils.Post(ArticleUrl.redel, params, new ObjectResultCallback<Object>(Object.class) {
            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("%3$s标记文章%1$s为不喜欢状态%2$s", article_id, result.isSuccess() ? "成功" : "失败", willContinue ? "" : "取消"));

                // Besides errorCode and errorDesc, DisLikeMsg carries the isSuccess flag.
                post(new DisLikeMsg(result.errorCode, result.errorDesc, result.isSuccess()));
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("%2$s标记文章%1$s为不喜欢状态失败", article_id, willContinue ? "" : "取消"), ex);

                post(ApiExceptionHandler.getErrMsg(ex, DisLikeMsg.class));
            }
        });
    }

    /**
     * 获取分享信息
     */
    public static void getShareInfo(String articleId, final ObjectResultCallback<ShareInfo> listner) {
        LogUtil.i(String.format("开始获取文章%1$s分享信息", articleId));

        Map<String, Object> params = new HashMap<>();
        params.put("article_id", articleId);

        // This method and getZhuantiShareInfo differ only in the endpoint and the parameter key
        // (article_id versus zid). Both forward the result to the listener unchanged.
        XUtils.Post(ArticleUrl.getshareinfo, params, new ObjectResultCallback<ShareInfo>(ShareInfo.class) {

            @Override
            public void onObjectSuccess(Result<ShareInfo> result) {
                LogUtil.i(String.format("开始获取文章%1$s分享信息%2$s", articleId, result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("开始获取文章%1$s分享信息失败", articleId), ex);

                listner.onError(ex, isOnCallback);
            }

        });

    }

    /**
     * 获取分享信息
     */
    public static void getZhuantiShareInfo(String zid, final ObjectResultCallback<ShareInfo> listner) {
        LogUtil.i(String.format("开始获取文章%1$s分享信息", zid));

        Map<String, Object> params = new HashMap<>();
        params.put("zid", zid);

        XUtils.Post(ArticleUrl.getZhuantiShareInfo, params, new ObjectResultCallback<ShareInfo>(ShareInfo.class) {

            @Override
            public void onObjectSuccess(Result<ShareInfo> result) {
                LogUtil.i(String.format("开始获取文章%1$s分享信息%2$s", zid, result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("开始获取文章%1$s分享信息失败", zid), ex);

                listner.onError(ex, isOnCallback);
            }

        });

    }

    /**
     * 发布博文
     */
    public static void publish(@NonNull final String title, @NonNull String content) {
        LogUtil.i(String.format("开始发布博文：%1$s", title));

        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);

        // The response is parsed as ShareInfo, but only errorCode and errorDesc reach PublishMsg;
        // the parsed data isn't used.
        XUtils.Post(ArticleUrl.publish, params, new ObjectResultCallback<ShareInfo>(ShareInfo.class) {

            @Override
            public void onObjectSuccess(Result<ShareInfo> result) {
                LogUtil.i(String.format("发布博文：%1$s %2$s", title, result.isSuccess() ? "成功" : "失败"));

                post(new PublishMsg(result.errorCode, result.errorDesc));
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("发布博文：%1$s %2$s", title, "失败"), ex);

                post(ApiExceptionHandler.getErrMsg(ex, PublishMsg.class));
            }

        });

    }

    /**
     * 搜索博文
     */
    public static void search(@NonNull final String keywords, final int page) {
        LogUtil.i(String.format("开始搜索 ‘%1$s’ 相关的博文", keywords));

        Map<String, Object> params = new HashMap<>();
        params.put("keywords", keywords);
        // Only keywords and page are sent; unlike getList, no pagesize parameter is added.
        params.put("page", page);
        XUtils.Post(ArticleUrl.search, params, new ObjectResultCallback<ArticleList>(ArticleList.class) {
            @Override
            public void onObjectSuccess(Result<ArticleList> result) {
                LogUtil.i(String.format("搜索 ‘%1$s’ 相关的博文%2$s", keywords, result.isSuccess() ? "成功" : "失败"));

                // hasMore stays false when the response has no data, and the list is passed as
                // null in that case, so receivers must allow a null list.
                boolean hasMore = false;
                if (result.data != null) {
                    if (result.data.hasMoreData()) hasMore = true;
                }
                post(new MyArticleSearchListMsg(result.errorCode, result.errorDesc, hasMore,
                        result.data == null ? null : result.data.list));
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("搜索 ‘%1$s’ 相关的博文失败", keywords), ex);

                post(ApiExceptionHandler.getErrMsg(ex, MyArticleSearchListMsg.class));
            }
        });
    }

    /**
     * 删除文章列表
     */
    public static void delmyblog(final List<String> ids) {
        LogUtil.i(String.format("删除文章记录列表：%1$s", ids));

        Map<String, Object> params = new HashMap<>();
        // The whole id list is the value under the bracketed key "article_ids[]".
        params.put("article_ids[]", ids);

        XUtils.Post(ArticleUrl.delmyblog, params, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("删除文章记录列表：%1$s %2$s", ids, result.isSuccess() ? "成功" : "失败"));

                // The message carries the ids that were requested, not anything from the response,
                // so receivers know which records the call covered whether it succeeded or not.
                post(new DelArticleMsg(result.errorCode, result.errorDesc, ids));
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("删除文章记录列表：%1$s  失败", ids), ex);

                // getErrMsg receives only the exception and the message class, so the ids aren't
                // attached to the failure message.
                post(ApiExceptionHandler.getErrMsg(ex, DelArticleMsg.class));
            }
        });
    }
}
