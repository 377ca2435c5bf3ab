/*
 * Wraps the follow endpoints: following or unfollowing an author, fetching the follower and
 * following counts, and paging through the follower and following lists. Each method builds a
 * parameter map, sends it with XUtils.Post to a FollowUrl endpoint and handles the reply in an
 * anonymous ObjectResultCallback. follow reports only to the caller's listener. The count and list
 * methods report through messages handed to the callback's post, built from the reply or, on
 * error, by ApiExceptionHandler.
 */
package com.quaronor.artdesign.http.apilogic;

import com.quaronor.artdesign.http.ApiExceptionHandler;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.ResConfig;
import com.quaronor.artdesign.http.model.response.FansList;
import com.quaronor.artdesign.http.model.response.FollowsList;
import com.quaronor.artdesign.http.msg.FansListMsg;
import com.quaronor.artdesign.http.msg.FollowMeCountMsg;
import com.quaronor.artdesign.http.msg.FollowsListMsg;
import com.quaronor.artdesign.http.msg.MyFollowCountMsg;
import com.quaronor.artdesign.http.url.FollowUrl;

import java.util.HashMap;

import org.xutils.common.util.LogUtil;

public enum FollowLogic {
	;

	/**
	 * 关注作者
	 * @param toUid
	 * @param setFollow
	 */
	public static void follow(final String toUid, final boolean setFollow, final ObjectResultCallback<Void> listner) {
		LogUtil.i(String.format("关注作者%1$s", toUid));
		HashMap<String, Object> map = new HashMap<>();
		map.put("author_uid", toUid);
		// setFollow chooses between the follow and unfollow endpoints, and both receive the same
		// author_uid parameter. The listener is called without a null check and nothing is posted.
		// It therefore has to be non-null, and it is the only report of the outcome.
		XUtils.Post(setFollow ? FollowUrl.follow : FollowUrl.unfollow, map, new ObjectResultCallback<Void>(Void.class) {
			
			@Override
			public void onObjectSuccess(Result<Void> result) {
				LogUtil.i(String.format("关注作者%1$s%2$s", toUid, result.isSuccess() ? "成功" : "失败"));
				listner.onObjectSuccess(result);
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e(String.format("关注作者%1$s失败", toUid), ex);
				listner.onError(ex, isOnCallback);
			}
		});
	}
	
	/**
	 * 获取粉丝数
	 */
	public static void getFollowMeNum() {
		LogUtil.i("开始获取粉丝数");
		HashMap<String, Object> map = new HashMap<>();
		// The request carries no parameters; the map stays empty.
		XUtils.Post(FollowUrl.getFollowMeNum, map, new ObjectResultCallback<Integer>(Integer.class) {
			
			@Override
			public void onObjectSuccess(Result<Integer> result) {
				LogUtil.i(String.format("获取粉丝数%1$s", result.isSuccess() ? "成功" : "失败"));
				// result.data is passed into the message as it is, so it may be null when the
				// reply carries no data.
				post(new FollowMeCountMsg(result.errorCode, result.errorDesc, result.data));
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("获取粉丝数失败", ex);
				post(ApiExceptionHandler.getErrMsg(ex, FollowMeCountMsg.class));
			}
		});
	}
	
	/**
	 * 获取关注数
	 */
	public static void getMyFollowNum() {
		LogUtil.i("开始获取关注数");
		HashMap<String, Object> map = new HashMap<>();
		XUtils.Post(FollowUrl.getMyFollowNum, map, new ObjectResultCallback<Integer>(Integer.class) {
			
			@Override
			public void onObjectSuccess(Result<Integer> result) {
				LogUtil.i(String.format("获取关注数%1$s", result.isSuccess() ? "成功" : "失败"));
				// As with the follower count, result.data goes into the message unchanged and may
				// be null.
				post(new MyFollowCountMsg(result.errorCode, result.errorDesc, result.data));
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("获取关注数失败", ex);
				post(ApiExceptionHandler.getErrMsg(ex, MyFollowCountMsg.class));
			}
		});
	}
	
	/**
	 * 获取我的粉丝
	 * @param pageNum
	 */
	public static void getFollowMe(int pageNum) {
		LogUtil.i("开始获取粉丝列表");
		HashMap<String, Object> map = new HashMap<>();
		map.put("page", pageNum);
		// The key is spelled pageSize here, unlike the pagesize key used by the comment and
		// history list requests.
		map.put("pageSize", ResConfig.PAGE_SIZE);
		XUtils.Post(FollowUrl.getFollowMe, map, new ObjectResultCallback<FansList>(FansList.class) {
			
			@Override
			public void onObjectSuccess(Result<FansList> result) {
				LogUtil.i(String.format("获取粉丝列表%1$s", result.isSuccess() ? "成功" : "失败"));
				FansList datas = result.data;
				// A reply without data is posted as having no more pages and a null list.
				// Otherwise FansList.hasMore() decides whether another page exists.
				post(new FansListMsg(result.errorCode, result.errorDesc, datas == null ? false : datas.hasMore(), datas == null ? null : datas.list));
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("获取粉丝列表失败", ex);
				post(ApiExceptionHandler.getErrMsg(ex, FansListMsg.class));
			}
		});
	}
	
	/**
	 * 获取我的关注
	 * @param pageNum
	 */
	public static void getMyFollow(int pageNum) {
		LogUtil.i("开始获取关注列表");
		HashMap<String, Object> map = new HashMap<>();
		map.put("page", pageNum);
		map.put("pageSize", ResConfig.PAGE_SIZE);
		XUtils.Post(FollowUrl.getMyFollow, map, new ObjectResultCallback<FollowsList>(FollowsList.class) {
			
			@Override
			public void onObjectSuccess(Result<FollowsList> result) {
				LogUtil.i(String.format("获取关注列表%1$s", result.isSuccess() ? "成功" : "失败"));
				FollowsList datas = result.data;
				// This follows the same pattern as the follower list, with FollowsList.hasMore()
				// deciding whether more pages remain.
				post(new FollowsListMsg(result.errorCode, result.errorDesc, datas == null ? false : datas.hasMore(), datas == null ? null : datas.list));
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("获取关注列表失败", ex);
				post(ApiExceptionHandler.getErrMsg(ex, FollowsListMsg.class));
			}
		});
	}
}
