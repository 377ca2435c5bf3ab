/*
 * Wraps the exhibition (会展) endpoints. Apart from getCategory, which answers through the caller's
 * listener, each method reports only by building a message object inside its XUtils callback and
 * handing it to post. Results are therefore picked up by whoever handles that message type rather
 * than returned. Success paths build the message from errorCode, errorDesc and the parsed data.
 * Error paths ask ApiExceptionHandler.getErrMsg for a message of the same class, and getCategory
 * and getList also write into TagCache or ConventionDataCache before reporting.
 */
package com.quaronor.artdesign.http.apilogic;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.quaronor.artdesign.cache.ConventionDataCache;
import com.quaronor.artdesign.cache.TagCache;
import com.quaronor.artdesign.http.ApiExceptionHandler;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ArrayResultCallback;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.ResConfig;
import com.quaronor.artdesign.http.model.response.Category;
import com.quaronor.artdesign.http.model.response.ConventionContent;
import com.quaronor.artdesign.http.model.response.ConventionList;
import com.quaronor.artdesign.http.model.response.ShareInfo;
import com.quaronor.artdesign.http.msg.ConventionContentMsg;
import com.quaronor.artdesign.http.msg.ConventionListMsg;
import com.quaronor.artdesign.http.msg.ConventionShareInfoMsg;
import com.quaronor.artdesign.http.msg.DianZanMsg;
import com.quaronor.artdesign.http.msg.MyConventionSearchListMsg;
import com.quaronor.artdesign.http.url.ArticleUrl;
import com.quaronor.artdesign.http.url.MeetingUrl;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * des:会展相关接口
 */
public enum MeetingLogic {
    /**
     * With no constants the enum cannot be instantiated and acts only as a holder for static
     * methods.
     */
    ;

    /**
     * 会展分类
     */
    public static void getCategory(final ArrayResultCallback<Category> listener){
        LogUtil.i("开始获取会展分类");
        XUtils.Get(MeetingUrl.getcategory, new ArrayResultCallback<Category>(Category.class){
            @Override
            public void onArraySuccess(Result<List<Category>> result) {
                LogUtil.i(String.format("获取会展分类%1$s", result.isSuccess() ? "成功" : "失败"));
                // The category list is cached before the listener runs and regardless of
                // isSuccess(), so a failed answer also overwrites the stored categories with
                // whatever data it carried.
                TagCache.setConventionCategory(result.data);
                listener.onArraySuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取会展分类失败", ex);
                listener.onError(ex, isOnCallback);
            }
        });
    }


    /**
     * 会展内容
     */
    public static void getConvention(String id){
        LogUtil.i("开始获取会展内容");
        HashMap<String,Object> params = new HashMap<>();
        params.put("id", id);
        // The method returns nothing and takes no callback; only the message posted from this
        // callback carries the result.
        XUtils.Post(MeetingUrl.getMeeting, params, new ObjectResultCallback<ConventionContent>(ConventionContent.class){

            @Override
            public void onObjectSuccess(Result<ConventionContent> result) {
                LogUtil.i(String.format("获取获取会展内容%1$s", result.isSuccess() ? "成功" : "失败"));
                // Serialises the parsed content back to JSON with a fresh Gson, only so that it
                // can be logged.
                LogUtil.i(new Gson().toJson(result.data));
                post(new ConventionContentMsg(result.errorCode, result.errorDesc, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtil.e("获取获取会展内容失败", ex);
                post(ApiExceptionHandler.getErrMsg(ex, ConventionContentMsg.class));
            }
        });
    }

    public static void getList(final int cid, final int page){
        LogUtil.i("开始获取会展列表");
        HashMap<String,Object> params = new HashMap<>();
        params.put("page", page);
        // Page size comes from ResConfig.PAGE_SIZE; search below sends no pagesize field.
        params.put("pagesize", ResConfig.PAGE_SIZE);

        // A cid of -1 selects the hot list: the request sends is_hot=1 instead of a cid field, and
        // that -1 is still used as the cache key below.
        if(cid == -1) {//特殊分类isHot
            params.put("is_hot", 1);
        }
        else
            params.put("cid", cid);
        XUtils.Post(MeetingUrl.getlist, params, new ObjectResultCallback<ConventionList>(ConventionList.class){

            @Override
            public void onObjectSuccess(Result<ConventionList> result) {
                LogUtil.i(String.format("获取获取会展列表%1$s", result.isSuccess() ? "成功" : "失败"));
                // Only successful answers touch the cache. The first page (page equal to
                // ResConfig.PAGE_START) goes to refreshConventionData, and any later page goes to
                // loadmodeConventionData, both under the same cid. The message is posted in either
                // case.
                if(result.isSuccess()){
                    if(page == ResConfig.PAGE_START){
                        ConventionDataCache.refreshConventionData(cid, result.data.list);
                    }
                    else {
                        ConventionDataCache.loadmodeConventionData(cid, result.data.list);
                    }
                }
                // The has-more flag reduces to data != null && data.hasMorePage(): null data gives
                // false, data with no more pages gives false, otherwise true. The list itself is
                // null when data is null.
                post(new ConventionListMsg(result.errorCode,
                        result.errorDesc,
                        result.data == null ? false : !result.data.hasMorePage() ? false : true,
                        result.data == null ? null : result.data.list));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.i("获取会展列表失败", ex);
                super.onError(ex, isOnCallback);
                post(ApiExceptionHandler.getErrMsg(ex, ConventionListMsg.class));
            }

        });
    }

    /**
     * 会展点赞
     */
    public static void reLike(String articleId, final boolean on){
        // on only chooses the log wording and is echoed into DianZanMsg. The request itself sends
        // just article_id, to ArticleUrl.redel.
        LogUtil.i(String.format("%1$s会展%2$s点赞", on ? "" : "取消", articleId));
        HashMap<String,Object> params = new HashMap<>();
        params.put("article_id", articleId);
        XUtils.Post(ArticleUrl.redel, params, new ObjectResultCallback<Object>(Object.class){

            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("%1$s会展%2$s点赞%3$s", on ? "" : "取消", articleId, result.isSuccess() ? "成功" : "失败"));
                post(new DianZanMsg(result.errorCode, result.errorDesc, on));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.i(String.format("%1$s会展%2$s点赞失败", on ? "" : "取消", articleId), ex);
                super.onError(ex, isOnCallback);
                post(ApiExceptionHandler.getErrMsg(ex, DianZanMsg.class));
            }

        });
    }

    /**
     * 获取展会分享信息
     */
    public static void getShareInfo(final String conventionId){
        LogUtil.i(String.format("开始获取展会%1$s分享信息", conventionId));
        HashMap<String,Object> params = new HashMap<>();
        params.put("meeting_id", conventionId);
        XUtils.Post(MeetingUrl.getshareinfo, params, new ObjectResultCallback<ShareInfo>(ShareInfo.class){

            @Override
            public void onObjectSuccess(Result<ShareInfo> result) {
                LogUtil.i(String.format("开始获取展会%1$s分享信息%2$s", conventionId, result.isSuccess() ? "成功" : "失败"));
                // conventionId is carried in the message alongside the share data, so a receiver
                // can match the info to the exhibition it asked about.
                post(new ConventionShareInfoMsg(result.errorCode, result.errorDesc, conventionId, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.i(String.format("开始获取展会%1$s分享信息失败", conventionId), ex);
                super.onError(ex, isOnCallback);
                post(ApiExceptionHandler.getErrMsg(ex, ConventionShareInfoMsg.class));
            }

        });
    }



    /**
     * 会展搜索
     */
    public static void search(@NonNull final String keywords, int page){
        LogUtil.i(String.format("开始搜索 ‘%1$s’ 相关的展会", keywords));
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", keywords);
        params.put("page", page);
        XUtils.Post(MeetingUrl.search, params, new ObjectResultCallback<ConventionList>(ConventionList.class){

            @Override
            public void onObjectSuccess(Result<ConventionList> result) {
                LogUtil.i(String.format("搜索 ‘%1$s’ 相关的展会%2$s", keywords, result.isSuccess() ? "成功" : "失败"));
                // The message is built like getList's, with the same has-more rule, but nothing is
                // cached for search results.
                post(new MyConventionSearchListMsg(result.errorCode, result.errorDesc,
                        result.data == null ? false : !result.data.hasMorePage() ? false : true,
                        result.data == null ? null : result.data.list));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("搜索 ‘%1$s’ 相关的展会失败", keywords), ex);
                // Unlike the other error handlers in this class, search does not call
                // super.onError before posting its error message.
                post(ApiExceptionHandler.getErrMsg(ex, MyConventionSearchListMsg.class));
            }

        });
    }

}
