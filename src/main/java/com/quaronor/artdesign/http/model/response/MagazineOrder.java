/*
 * Holds one magazine order as parsed by Gson, with the ordered magazine's title, spec and cover
 * nested in MagBean; unlike MagazineInfo it is not Parcelable.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;
import com.quaronor.artdesign.utils.PhpTypeUtils;

public class MagazineOrder {

    @SerializedName("id")
    public String id;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("mid")
    public String mid;
    @SerializedName("uid")
    public String uid;
    @SerializedName("name")
    public String name;
    @SerializedName("phone")
    public String phone;
    @SerializedName("address")
    public String address;
    @SerializedName("add_time")
    public String addTime;
    /**
     * Declared as Object, so Gson keeps whatever JSON type arrives: a string stays a String, a
     * number becomes a Double and null stays null, and callers must check the type before casting.
     * payed and outTradeNo work the same way.
     */
    @SerializedName("pay_time")
    public Object payTime;
    @SerializedName("price")
    public String price;
    @SerializedName("status")
    public String status;
    @SerializedName("payed")
    public Object payed;
    @SerializedName("pay_type")
    public String payType;
    @SerializedName("out_trade_no")
    public Object outTradeNo;
    @SerializedName("start_time_desc")
    public String startTimeDesc;
    @SerializedName("end_time_desc")
    public String endTimeDesc;
    @SerializedName("mag")
    public MagBean mag;

    /**
     * Parses the string id through PhpTypeUtils on each call.
     */
    public int getId() {
        return PhpTypeUtils.castString2Int(id);
    }

    public static class MagBean {
        @SerializedName("title")
        public String title;
        @SerializedName("spec")
        public String spec;
        @SerializedName("cover")
        public String cover;
    }
}
