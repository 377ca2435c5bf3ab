/*
 * Wraps the comment endpoints: listing comments for an article or video, liking and unliking a
 * comment, publishing a comment and deleting several comments at once. Each public method builds a
 * parameter map, sends it with XUtils.Post to a CommentUrl endpoint and handles the reply in an
 * anonymous ObjectResultCallback. The list, like, unlike and delete replies become a message
 * object handed to the callback's post. When a caller's listener is given, it also receives the
 * Result or exception. Publishing a comment reports only to the listener. No state is kept between
 * calls.
 */
package com.quaronor.artdesign.http.apilogic;

import com.quaronor.artdesign.http.ApiExceptionHandler;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.ResConfig;
import com.quaronor.artdesign.http.model.response.ArticleContent;
import com.quaronor.artdesign.http.model.response.CommentList;
import com.quaronor.artdesign.http.model.response.VideoInfo;
import com.quaronor.artdesign.http.msg.CommentListMsg;
import com.quaronor.artdesign.http.msg.DeleteCommentMsg;
import com.quaronor.artdesign.http.msg.UnZanCommentMsg;
import com.quaronor.artdesign.http.msg.ZanCommentMsg;
import com.quaronor.artdesign.http.url.CommentUrl;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * An enum with no constants can never be instantiated, so it serves only as a holder for static
 * request methods.
 */
public enum CommentLogic {
    ;

    /**
     * No listener is passed, so the outcome reaches callers only through the posted
     * CommentListMsg.
     */
    public static void getArticleCommentList(String articleId, int page) {
        CommentLogic.getCommentList(articleId, "article", page, null);
    }

    public static void getVideoCommentList(String videoId, int page, final ObjectResultCallback<CommentList> listener) {
        CommentLogic.getCommentList(videoId, "video", page, listener);
    }

    /**
     * Articles and videos share one endpoint. The target id always goes under article_id, and the
     * type value (article or video) tells them apart. page is sent as given, with
     * ResConfig.PAGE_SIZE as the page size.
     */
    private static void getCommentList(final String id, final String type, final int page, final ObjectResultCallback<CommentList> listener) {
        LogUtil.i("开始获取文章评论列表");
        HashMap<String, Object> map = new HashMap<>();
        map.put("article_id", id);
        map.put("type", type);
        map.put("page", page);
        map.put("pagesize", ResConfig.PAGE_SIZE);
        XUtils.Post(CommentUrl.getCommentList, map, new ObjectResultCallback<CommentList>(CommentList.class) {

            @Override
            public void onObjectSuccess(Result<CommentList> result) {
                LogUtil.i(String.format("获取文章评论列表%1$s", result.isSuccess() ? "成功" : "失败"));
                // When a listener is given, it sees the raw Result before the CommentListMsg is
                // posted.
                if (listener != null) {
                    listener.onObjectSuccess(result);
                }
                // A reply without data is posted as having no more pages and a null list, so
                // receivers must handle a null list rather than expect an empty one.
                post(new CommentListMsg(result.errorCode, result.errorDesc, result.data == null ? false : result.data.hasMoreData(), result.data == null ? null : result.data.list));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取文章评论列表失败", ex);
                if (listener != null) {
                    listener.onError(ex, isOnCallback);
                }
                // ApiExceptionHandler converts the failure into a message of the same
                // CommentListMsg class that the success path posts.
                post(ApiExceptionHandler.getErrMsg(ex, CommentListMsg.class));
            }
        });
    }

    /**
     * This overload likes a comment without a listener, so only the posted ZanCommentMsg reports
     * the result.
     */
    public static void zanComment(String commentId) {
        zanComment(commentId, null);
    }

    public static void zanComment(final String commentId, final ObjectResultCallback<Void> listener) {
        LogUtil.i("开始点赞文章评论");
        HashMap<String, Object> map = new HashMap<>();
        map.put("comment_id", commentId);
        XUtils.Post(CommentUrl.zan, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("点赞文章评论%1$s", result.isSuccess() ? "成功" : "失败"));
                // The message carries commentId so that receivers can tell which comment the reply
                // belongs to.
                post(new ZanCommentMsg(result.errorCode, result.errorDesc, commentId));
                if (listener != null) {
                    // The listener gets a new Result with only errorCode copied. errorDesc and
                    // data stay at their defaults, so the listener must judge success from the
                    // code alone. The message is posted before the listener runs.
                    Result codeResult = new Result();
                    codeResult.errorCode = result.errorCode;
                    listener.onObjectSuccess(codeResult);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("点赞文章评论失败", ex);
                post(ApiExceptionHandler.getErrMsg(ex, ZanCommentMsg.class));
                if (listener != null) {
                    listener.onError(ex, isOnCallback);
                }
            }
        });
    }

    /**
     * There is no listener parameter, so the UnZanCommentMsg carrying commentId is the only report
     * of the outcome.
     */
    public static void unzanComment(final String commentId) {
        LogUtil.i("开始取消点赞文章评论");
        HashMap<String, Object> map = new HashMap<>();
        map.put("comment_id", commentId);
        XUtils.Post(CommentUrl.unzan, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("取消点赞文章评论%1$s", result.isSuccess() ? "成功" : "失败"));
                post(new UnZanCommentMsg(result.errorCode, result.errorDesc, commentId));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("取消点赞文章评论失败", ex);
                post(ApiExceptionHandler.getErrMsg(ex, UnZanCommentMsg.class));
            }
        });
    }


    public static void commentArticle(ArticleContent articleContent, final String commentTxt, final ObjectResultCallback<Void> listener) {
        LogUtil.i("开始评论文章");
        comment(articleContent.articleId, commentTxt, "article", listener);
    }

    public static void commentVideo(VideoInfo videoInfo, final String commentTxt, final ObjectResultCallback<Void> listener) {
        LogUtil.i("开始评论文章");
        comment(videoInfo.vid, commentTxt, "video", listener);
    }

    /**
     * commentArticle and commentVideo both call this with the same endpoint, told apart by type.
     * The listener is called without a null check and nothing is posted. It therefore has to be
     * non-null, and it is the only way the caller learns the result.
     */
    private static void comment(String articleId, final String commentTxt, final String type, final ObjectResultCallback<Void> listner) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("article_id", articleId);
        map.put("content", commentTxt);
        map.put("type", type);
        XUtils.Post(CommentUrl.publish, map, new ObjectResultCallback<Void>(Void.class) {

            @Override
            public void onObjectSuccess(Result<Void> result) {
                LogUtil.i(String.format("评论文章%1$s", result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("评论文章失败", ex);
                listner.onError(ex, isOnCallback);
            }
        });
    }

    public static void delLists(final List<String> commentList) {
        LogUtil.i("开始删除评论");
        HashMap<String, Object> map = new HashMap<>();
        // The whole id list is sent as one value under the array-style key comment_id[]. How it is
        // expanded into the form is left to XUtils.Post.
        map.put("comment_id[]", commentList);
        XUtils.Post(CommentUrl.del, map, new ObjectResultCallback<Object>(Object.class) {

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("删除评论%1$s", result.isSuccess() ? "成功" : "失败"));
                // The posted message is given the caller's own list so that receivers know which
                // comments the reply concerns.
                post(new DeleteCommentMsg(result.errorCode, result.errorDesc, commentList));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("删除评论失败", ex);
                post(ApiExceptionHandler.getErrMsg(ex, DeleteCommentMsg.class));
            }
        });
    }
}
