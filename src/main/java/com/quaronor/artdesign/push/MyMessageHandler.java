/*
 * Handles a tap on a push notification: after the default app launch it reads type and id from the
 * message extras and, when both are non-empty, hands them to HandlerService; otherwise it only
 * logs.
 */
package com.quaronor.artdesign.push;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * 自定义消息处理
 *
 */

public class MyMessageHandler extends UmengNotificationClickHandler {

    @Override
    public void launchApp(Context context, UMessage msg) {
        // The app launches in every case; the extras only decide whether a follow-up action also
        // runs.
        super.launchApp(context, msg);
        Map<String, String> extra = msg.extra;
        if (extra != null) {
            String type = extra.get("type");
            String id = extra.get("id");
            if (!TextUtil.isEmpty(type) && !TextUtil.isEmpty(id)) {
                // 启用服务处理，由服务决定动作
                LogUtils.i("open service to handle");
                HandlerService.open(context, type, id);
            } else {
                LogUtils.i("type or id is null or empty.");
            }
        } else {
            LogUtils.i("open app only.");
        }
    }
}
