/*
 * Wraps exhibition ticket ordering and payment requests, each sending form fields with
 * XUtils.Post. Results are reported only by posting a message object from the callback. On success
 * the message is built from errorCode, errorDesc and the data. On error,
 * ApiExceptionHandler.getErrMsg produces a message of the same class. None of the methods takes a
 * callback or returns a value, so callers wait for the matching message type.
 */
package com.quaronor.artdesign.http.apilogic;

import com.pay.wxpay.model.WeixinData;
import com.quaronor.artdesign.http.ApiExceptionHandler;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ArrayResultCallback;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.BookMan;
import com.quaronor.artdesign.http.model.response.BookList;
import com.quaronor.artdesign.http.model.response.TicketData;
import com.quaronor.artdesign.http.msg.AliPayMsg;
import com.quaronor.artdesign.http.msg.BookListMsg;
import com.quaronor.artdesign.http.msg.CreateOrderMsg;
import com.quaronor.artdesign.http.msg.OrderTicketMsg;
import com.quaronor.artdesign.http.msg.WechatPayMsg;
import com.quaronor.artdesign.http.url.MeetingOrderUrl;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * des:展会购票的相关接口
 */
public enum MeetingOrderLogic {
    /**
     * With no constants the enum is never instantiated and only holds the static methods.
     */
    ;

    /**
     * 创建用户订单
     */
    public static final void createOrder(final String mId, final int payType, List<BookMan> bookMans){
        LogUtil.i("开始创建用户订单");
        HashMap<String, Object> params = new HashMap<>();
        params.put("meeting_id", mId);
        params.put("pay_type",payType);
        // Three parallel lists get one entry per BookMan, at the same index. With two attendees,
        // name[], phone[] and id_card[] each get two values in the same order.
        final List<String> names = new ArrayList<>();
        final List<String> phones = new ArrayList<>();
        final List<String> codes = new ArrayList<>();
        // Flowable.fromIterable with no scheduler emits synchronously during subscribe, so all
        // three lists are complete before params is filled below. A null bookMans list makes
        // fromIterable throw NullPointerException before any request is sent.
        Flowable.fromIterable(bookMans).subscribe(new Consumer<BookMan>() {
            @Override
            public void accept(BookMan bookMan) throws Exception {
                names.add(bookMan.name);
                phones.add(bookMan.phone);
                codes.add(bookMan.idCode);
            }
        });
        // The [] suffix marks these keys as array fields, and their values are Lists rather than
        // single strings.
        params.put("name[]", names);
        params.put("phone[]", phones);
        params.put("id_card[]", codes);

        XUtils.Post(MeetingOrderUrl.createOrder, params, new ObjectResultCallback<String>(String.class){

            @Override
            public void onObjectSuccess(Result<String> result) {
                LogUtil.i(String.format("创建用户订单%1$s", result.isSuccess() ? "成功" : "失败"));
                // payType is passed into CreateOrderMsg alongside the order data returned by the
                // server, so the receiver gets back the payment type the order was created with.
                post(new CreateOrderMsg(result.errorCode, result.errorDesc, result.data, payType));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("创建用户订单失败", ex);
                post(ApiExceptionHandler.getErrMsg(ex, CreateOrderMsg.class));
            }

        });
    }


    /**
     * 获取用户订单列表
     */
    public static final void getorderlist(int page){
        LogUtil.i("开始获取用户订单列表");
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        XUtils.Post(MeetingOrderUrl.getorderlist, params, new ObjectResultCallback<BookList>(BookList.class) {
            @Override
            public void onObjectSuccess(Result<BookList> result) {
                LogUtil.i(String.format("获取用户订单列表%1$s", result.isSuccess() ? "成功" : "失败"));
                // The has-more flag is false when data is null and otherwise comes from
                // BookList.hasMoreData(). The requested page is not echoed into the message.
                post(new BookListMsg(result.errorCode, result.errorDesc, result.data == null ? false : result.data.hasMoreData(), result.data == null ? null : result.data.list));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取用户订单列表失败", ex);
                post(ApiExceptionHandler.getErrMsg(ex, BookListMsg.class));
            }
        });
    }


    /**
     * 获取订单的票务详情
     */
    public static final void getorderdata(final String orderId){
        LogUtil.i(String.format("开始获取订单%1$s票务详情", orderId));
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);

        // Sent by POST like the other requests but parsed with ArrayResultCallback, so result.data
        // is a List of TicketData for the order.
        XUtils.Post(MeetingOrderUrl.getorderdata, params, new ArrayResultCallback<TicketData>(TicketData.class) {

            @Override
            public void onArraySuccess(Result<List<TicketData>> result) {
                LogUtil.i(String.format("获取订单%1$s票务详情%2$s", orderId, result.isSuccess() ? "成功" : "失败"));
                post(new OrderTicketMsg(result.errorCode, result.errorDesc, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取订单%1$s票务详情失败", orderId), ex);
                post(ApiExceptionHandler.getErrMsg(ex, OrderTicketMsg.class));
            }

        });
    }

    /**
     * 获取订单的微信支付信息
     */
    public static final void applyWechatPay(final String orderId){
        LogUtil.i(String.format("开始获取订单%1$s微信支付信息", orderId));
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        XUtils.Post(MeetingOrderUrl.applyWechatPay, params, new ObjectResultCallback<WeixinData>(WeixinData.class) {
            @Override
            public void onObjectSuccess(Result<WeixinData> result) {
                LogUtil.i(String.format("获取订单%1$s微信支付信息%2$s", orderId, result.isSuccess() ? "成功" : "失败"));
                // Same request shape as MagazineLogic.applyWechatPay but to a MeetingOrderUrl
                // address. The result is posted as a WechatPayMsg instead of being handed to a
                // callback.
                post(new WechatPayMsg(result.errorCode, result.errorDesc, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取订单%1$s微信支付信息失败", orderId), ex);
                post(ApiExceptionHandler.getErrMsg(ex, WechatPayMsg.class));
            }
        });
    }
    /**
     * 获取订单的支付宝支付信息
     */
    public static final void applyAliPay(final String orderId){
        LogUtil.i(String.format("开始获取订单%1$s支付宝支付信息", orderId));
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        XUtils.Post(MeetingOrderUrl.applyAliPay, params, new ObjectResultCallback<String>(String.class) {
            @Override
            public void onObjectSuccess(Result<String> result) {
                LogUtil.i(String.format("获取订单%1$s支付宝支付信息%2$s", orderId, result.isSuccess() ? "成功" : "失败"));
                // result.data, the String returned for the order, is passed to AliPayMsg
                // unchanged.
                post(new AliPayMsg(result.errorCode, result.errorDesc, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取订单%1$s支付宝支付信息失败", orderId), ex);
                post(ApiExceptionHandler.getErrMsg(ex, AliPayMsg.class));
            }
        });
    }

}
