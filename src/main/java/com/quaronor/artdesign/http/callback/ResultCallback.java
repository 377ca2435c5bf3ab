/*
 * Serves as the shared base for xUtils string callbacks and as a thin static facade over the
 * default EventBus. The constructor records the class that subclasses parse data into. onSuccess
 * logs the raw body and broadcasts it when it is not empty, and subclasses call it before parsing.
 * afterRequest logs request timing, while beforeRequest, onError, onCancelled and onFinished do
 * nothing here.
 */
package com.quaronor.artdesign.http.callback;

import android.text.TextUtils;

import com.chemanman.lib_mgson.MGson;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.app.RequestInterceptListener;
import org.xutils.http.request.UriRequest;

public abstract class ResultCallback<Data> implements Callback.CommonCallback<String>, RequestInterceptListener {

    /**
     * One Gson instance from MGson is shared by all callbacks, and subclasses use it for their
     * fallback parse.
     */
    protected static Gson gson = MGson.newGson();
    /**
     * The static helpers below all act on this default bus, which is the same one onSuccess posts
     * to.
     */
    private static EventBus eventBus = EventBus.getDefault();

    public static void post(Object event) {
        eventBus.post(event);
    }

    public static void cancelEventDelivery(Object event) {
        eventBus.cancelEventDelivery(event);
    }

    /**
     * 发送一个粘性事件
     */
    public static void postSticky(Object event) {
        eventBus.postSticky(event);
    }

    /**
     * 将粘性事件转换为指定类型
     */
    public static <T> T getStickyEvent(Class<T> eventType) {
        return eventBus.getStickyEvent(eventType);
    }

    /**
     * 将粘性事件设置为null，并转换为指定类型
     *
     * @return 如果未设置null，返回非空
     */
    public static <T> T removeStickyEvent(Class<T> eventType) {
        return eventBus.removeStickyEvent(eventType);

    }

    /**
     * 删除指定的粘性事件
     */
    public static boolean removeStickyEvent(Object event) {
        return eventBus.removeStickyEvent(event);
    }

    /**
     * 移除所有记录的粘性事件
     */
    public static void removeAllStickyEvents() {
        eventBus.removeAllStickyEvents();
    }

    /**
     * Package-private so subclasses in this package can read the expected data class.
     */
    Class<Data> mClazz = null;

    public ResultCallback(Class<Data> clazz) {
        mClazz = clazz;
    }

    @Override
    public void beforeRequest(UriRequest uriRequest) throws Throwable {
    }

    /**
     * Logs the round-trip time from Android's timestamp headers. For example, sent 1000 and
     * received 1250 logs "250ms", and the grouping flag prints 1234 as "1,234ms". Without the
     * headers nothing is logged.
     */
    @Override
    public void afterRequest(UriRequest uriRequest) throws Throwable {
        Map<String, List<String>> headers = uriRequest.getResponseHeaders();
        if (headers == null || headers.get("X-Android-Sent-Millis") == null || headers.get("X-Android-Received-Millis") == null) {
            return;
        }
        // Only the first value of each header is used.
        long sent = Long.parseLong(headers.get("X-Android-Sent-Millis").get(0));
        long received = Long.parseLong(headers.get("X-Android-Received-Millis").get(0));
        LogUtil.d(String.format("%1$s api spend times: %2$,dms", uriRequest.getRequestUri(), received - sent));
    }

    @Override
    public void onSuccess(String s) {
        LogUtil.d("result:" + s);
        // A null or empty body is not broadcast. Otherwise, subscribers to String events receive
        // the raw response text.
        if (!TextUtils.isEmpty(s)) {
            EventBus.getDefault().post(s);
        }
    }


    /**
     * Left empty so subclasses choose how to report errors. The video callbacks override it to log
     * the error and forward it.
     */
    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {

    }
}
