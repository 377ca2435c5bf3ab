/*
 * Stores per-order payment values in the ACache named "order", under the order number with one
 * prefix per kind of value: "tsg_id_", "tsg_wechat_" and "tsg_alipay_". The WeixinData object is
 * written as JSON and parsed on read. Each write passes 160 as a third argument to ACache.put.
 * init must run before any put or get, because cache starts null.
 */
package com.quaronor.artdesign.cache;

import android.content.Context;

import com.chemanman.lib_mgson.MGson;
import com.google.gson.Gson;
import com.pay.wxpay.model.WeixinData;
import com.quaronor.artdesign.utils.ACache;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public enum OrderCache {
    ;

    static ACache cache;
    static Gson gson = MGson.newGson();

    static void init(Context application) {
        // Only the first call with a null cache sets it; later calls keep the existing instance.
        if(cache == null) {
            cache = ACache.get(application, "order");
        }
    }

    public static void putTSGOrderId(String tsgOrderNo, String id) {
        cache.put("tsg_id_" + tsgOrderNo, id, 160);
    }

    public static String getTSGOrderId(String tsgOrderNo) {
        return cache.getAsString("tsg_id_" + tsgOrderNo);
    }

    public static void putTSGOrderWechat(String tsgOrderNo, WeixinData data) {
        cache.put("tsg_wechat_" + tsgOrderNo, gson.toJson(data), 160);
    }

    public static WeixinData getTSGOrderWechat(String tsgOrderNo) {
        String data = cache.getAsString("tsg_wechat_" + tsgOrderNo);
        // An absent or empty value returns null without calling Gson.
        if(!TextUtil.isEmpty(data)) {
            return gson.fromJson(data, WeixinData.class);
        }
        return null;
    }


    public static void putTSGOrderAlipay(String tsgOrderNo, String alipay_sdk) {
        cache.put("tsg_alipay_" + tsgOrderNo, alipay_sdk, 160);
    }

    public static String getTSGOrderAlipay(String tsgOrderNo) {
        return cache.getAsString("tsg_alipay_" + tsgOrderNo);
    }
}
