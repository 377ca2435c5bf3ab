/*
 * Wraps the message endpoints. getList posts a page request and always answers through the
 * listener's onObjectSuccess, even after a transport error. delList posts the ids to delete and
 * has no caller listener; it reports the outcome by passing a DelMessageMsg to the callback's post
 * method. Both methods build a parameter map, send it with XUtils.Post and log the start and the
 * outcome.
 */
package com.quaronor.artdesign.http.apilogic;

import com.quaronor.artdesign.http.ApiExceptionHandler;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.ResConfig;
import com.quaronor.artdesign.http.model.response.MyMessageList;
import com.quaronor.artdesign.http.msg.DelMessageMsg;
import com.quaronor.artdesign.http.url.MessageUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class MessageLogic {
    public static void getList(final int page, final ObjectResultCallback<MyMessageList> listner) {
        LogUtil.i("开始获取我的消息");
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        // The page size comes from ResConfig.PAGE_SIZE, so the paging the server applies follows
        // that shared constant rather than anything the caller passes.
        map.put("pagesize", ResConfig.PAGE_SIZE);
        XUtils.Post(MessageUrl.getlist, map, new ObjectResultCallback<MyMessageList>(MyMessageList.class) {
            @Override
            public void onObjectSuccess(Result<MyMessageList> result) {
                LogUtil.i(String.format("获取我的消息%1$s", result.isSuccess() ? "成功" : "失败"));
                // Puts the requested page number on the data so the caller knows which page this
                // result belongs to. A failure answer may carry no data.
                if (result.data != null) result.data.page = page;
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request is reported as a success call carrying a fresh MyMessageList
                // stamped with the requested page. For example, a network failure while loading
                // page 3 still reaches the listener with data.page equal to 3, so the caller needs
                // no onError handler.
                LogUtil.e(String.format("获取我的消息失败"), ex);
                Result<MyMessageList> result = new Result<>();
                MyMessageList data = new MyMessageList();
                data.page = page;
                result.data = data;
                listner.onObjectSuccess(result);
            }
        });
    }

    public static void delList(final List<String> messageLists){
        LogUtil.i(String.format("删除消息列表：%1$s", messageLists));
        HashMap<String, Object> map = new HashMap<>();
        // The whole list goes under one key ending in [], the form PHP-style servers read as an
        // array of ids.
        map.put("id[]", messageLists);
        XUtils.Post(MessageUrl.delnote, map, new ObjectResultCallback<Object>(Object.class) {
            @Override
            public void onObjectSuccess(Result<Object> result) {
                LogUtil.i(String.format("删除消息列表：%1$s %2$s", messageLists, result.isSuccess() ? "成功" : "失败"));
                // The id list travels in the message so a receiver knows which messages the
                // errorCode and errorDesc apply to.
                post(new DelMessageMsg(result.errorCode, result.errorDesc, messageLists));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.i(String.format("删除消息列表：%1$s  失败", messageLists), ex);
                // super.onError runs first. The exception is then turned into a DelMessageMsg
                // through ApiExceptionHandler, so receivers get the same message type for success
                // and failure.
                super.onError(ex, isOnCallback);
                post(ApiExceptionHandler.getErrMsg(ex, DelMessageMsg.class));
            }
        });
    }
}
