/*
 * Fetches the viewing history page by page and deletes selected history entries, each through
 * XUtils.Post to a HistoryUrl endpoint. No result is returned to the caller. Each callback logs
 * the outcome and hands a HistoryListMsg or ClearHistoryMsg to the callback's post. On error it
 * hands over the message that ApiExceptionHandler builds for that class.
 */
package com.quaronor.artdesign.http.apilogic;

import com.quaronor.artdesign.http.ApiExceptionHandler;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.ResConfig;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.http.msg.ClearHistoryMsg;
import com.quaronor.artdesign.http.msg.HistoryListMsg;
import com.quaronor.artdesign.http.url.HistoryUrl;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.LogUtil;

public enum HistoryLogic {
	;

	public static void getHistory(int page) {
		LogUtil.i(String.format("获取历史记录列表：第%1$s页", page));
		HashMap<String, Object> map = new HashMap<>();
		map.put("page", page);
		map.put("pagesize", ResConfig.PAGE_SIZE);
		XUtils.Post(HistoryUrl.gethistory, map, new ObjectResultCallback<ArticleList>(ArticleList.class) {

			@Override
			public void onObjectSuccess(Result<ArticleList> result) {
				// page is captured by the callback, so the log line names the page that the reply
				// belongs to.
				LogUtil.i(String.format("获取历史记录列表：第%1$s页 %2$s", page, result.isSuccess() ? "成功" : "失败"));
				// A reply without data is posted as having no further pages and a null list.
				post(new HistoryListMsg(result.errorCode, result.errorDesc, result.data != null ? result.data.hasMoreData() : false, result.data != null ? result.data.list : null));	
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e(String.format("获取历史记录列表：第%1$s页 失败", page), ex);
				post(ApiExceptionHandler.getErrMsg(ex, HistoryListMsg.class));
			}

		});
	}
	
	public static void clearHistory(final List<String> historyIds) {
		LogUtil.i(String.format("删除历史记录列表：%1$s", historyIds));
		HashMap<String, Object> map = new HashMap<>();
		// History entries are identified by article ids, sent together as one list under the
		// array-style key article_ids[].
		map.put("article_ids[]", historyIds);
		XUtils.Post(HistoryUrl.clearHistory, map, new ObjectResultCallback<Object>(Object.class) {

			@Override
			public void onObjectSuccess(Result<Object> result) {
				LogUtil.i(String.format("删除历史记录列表：%1$s %2$s", historyIds, result.isSuccess() ? "成功" : "失败"));	
				// The caller's id list goes into the message so that receivers know which entries
				// the reply concerns.
				post(new ClearHistoryMsg(result.errorCode, result.errorDesc, historyIds));	
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e(String.format("删除历史记录列表：%1$s  失败", historyIds), ex);
				post(ApiExceptionHandler.getErrMsg(ex, ClearHistoryMsg.class));
			}

		});
	}
}
