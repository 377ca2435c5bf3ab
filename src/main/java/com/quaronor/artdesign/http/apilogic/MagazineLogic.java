/*
 * Wraps the magazine subscription endpoints and relays each answer to the caller's
 * ObjectResultCallback. Each static method packs its arguments into a HashMap of form fields and
 * sends them with XUtils.Post to a MagazineUrl address. An anonymous callback logs the outcome and
 * then calls the caller's listener. Failures reach the caller in a different shape per method:
 * null, an empty Result, or onError followed by a placeholder result. Callers must handle each
 * method's own failure form.
 */
package com.quaronor.artdesign.http.apilogic;

import com.pay.wxpay.model.WeixinData;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.MagazineList;
import com.quaronor.artdesign.http.model.response.MagazineOrdcerList;
import com.quaronor.artdesign.http.url.MagazineUrl;

import java.util.HashMap;

import org.xutils.common.util.LogUtil;

/**
 * des:杂志订阅相关接口
 */
public enum MagazineLogic {
    /**
     * With no constants the enum can never be instantiated, so it only serves as a holder for the
     * static request methods.
     */
    ;

    /**
     * 创建用户订阅订单
     */
    public static void createOrder(String mId, String uName, String uPhone, String address, final ObjectResultCallback<String> listner){
        LogUtil.i("开始创建用户订单");
        HashMap<String, Object> params = new HashMap<>();
        params.put("magazine_id", mId);
        params.put("name", uName);
        params.put("phone", uPhone);
        params.put("address", address);
        // This method only ever calls the caller's onObjectSuccess. On a network or parse error
        // the listener receives null, so it must check for null before reading isSuccess().
        XUtils.Post(MagazineUrl.createOrder, params, new ObjectResultCallback<String>(String.class){
            @Override
            public void onObjectSuccess(Result<String> result) {
                LogUtil.i(String.format("创建用户订单%1$s", result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("创建用户订单失败", ex);
                listner.onObjectSuccess(null);
            }

        });
    }

    /**
     * 获取杂志订阅列表
     */
    public static void getMagazinelist(final int page, final ObjectResultCallback<MagazineList> listner){
        LogUtil.i("开始获取杂志订阅列表");
        HashMap<String,Object> params = new HashMap<>();
        params.put("page", page);
        XUtils.Post(MagazineUrl.getList, params, new ObjectResultCallback<MagazineList>(MagazineList.class){

            @Override
            public void onObjectSuccess(Result<MagazineList> result) {
                LogUtil.i(String.format("获取杂志订阅列表%1$s", result.isSuccess() ? "成功" : "失败"));
                // Stamps the requested page onto the response so the caller knows which page this
                // list is for, e.g. 3 when the third page was asked for. A failure answer may carry
                // no data.
                if (result.data != null) result.data.page = page;
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取杂志订阅列表失败", ex);
                // The error path calls the listener twice: onError first, then onObjectSuccess
                // with a placeholder. The placeholder is a Result whose data is an empty
                // MagazineList carrying the requested page, e.g. page 2, so list code can still
                // tell which page failed. Listener code must tolerate both calls arriving for one
                // request.
                listner.onError(ex, isOnCallback);
                Result<MagazineList> result = new Result<>();
                MagazineList magazineList = new MagazineList();
                magazineList.page = page;
                result.data = magazineList;
                listner.onObjectSuccess(result);
            }
        });
    }


    /**
     * 获取用户订单列表
     */
    public static void getorderlist(final int page, final ObjectResultCallback<MagazineOrdcerList> listner){
        LogUtil.i("开始获取杂志订阅列表");
        HashMap<String,Object> params = new HashMap<>();
        params.put("page", page);
        XUtils.Post(MagazineUrl.getorderlist, params, new ObjectResultCallback<MagazineOrdcerList>(MagazineOrdcerList.class){
            @Override
            public void onObjectSuccess(Result<MagazineOrdcerList> result) {
                LogUtil.i(String.format("获取杂志订阅列表%1$s", result.isSuccess() ? "成功" : "失败"));
                // As in getMagazinelist, the requested page is copied onto a non-null response so
                // the order list can be matched to its page.
                if (result.data != null) result.data.page = page;
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取杂志订阅列表失败", ex);
                // Same two-call error path as getMagazinelist: onError first, then a placeholder
                // order list that holds only the page number.
                listner.onError(ex, isOnCallback);
                Result<MagazineOrdcerList> result = new Result<>();
                MagazineOrdcerList orderList = new MagazineOrdcerList();
                orderList.page = page;
                result.data = orderList;
                listner.onObjectSuccess(result);
            }

        });
    }

    /**
     * 获取订单的微信支付信息
     */
    public static void applyWechatPay(String orderId,final ObjectResultCallback<WeixinData> listner){
        LogUtil.i(String.format("开始获取订单%1$s微信支付信息", orderId));
        HashMap<String,Object> params = new HashMap<>();
        params.put("order_id", orderId);
        XUtils.Post(MagazineUrl.applyWechatPay, params, new ObjectResultCallback<WeixinData>(WeixinData.class){
            @Override
            public void onObjectSuccess(Result<WeixinData> result) {
                LogUtil.i(String.format("获取订单%1$s微信支付信息%2$s", orderId, result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取订单%1$s微信支付信息失败", orderId), ex);
                // A failure becomes a fresh Result with no data set, rather than null, so the
                // listener gets a non-null object with default fields. Callers should check
                // result.data before starting a payment.
                Result<WeixinData> rs = new Result<>();
                listner.onObjectSuccess(rs);
            }

        });
    }
    /**
     * 获取订单的支付宝支付信息
     */
    public static void applyAliPay(String orderId,final ObjectResultCallback<String> listner){
        LogUtil.i(String.format("开始获取订单%1$s支付宝支付信息", orderId));
        HashMap<String,Object> params = new HashMap<>();
        params.put("order_id", orderId);
        XUtils.Post(MagazineUrl.applyAliPay, params, new ObjectResultCallback<String>(String.class){
            @Override
            public void onObjectSuccess(Result<String> result) {
                LogUtil.i(String.format("获取订单%1$s支付宝支付信息%2$s", orderId, result.isSuccess() ? "成功" : "失败"));
                listner.onObjectSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("获取订单%1$s支付宝支付信息失败", orderId), ex);
                // Unlike applyWechatPay, errors here reach the listener as null rather than as an
                // empty Result.
                listner.onObjectSuccess(null);
            }

        });
    }
}
