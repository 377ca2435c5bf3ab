/*
 * Holds one ticket record parsed by Gson, with a nested DetailBean, and carries both between
 * Android components as Parcelables. TicketData writes its seven strings first and the nested
 * DetailBean last, and DetailBean then writes its own eighteen strings; each Parcel constructor
 * reads in that same sequence. Because Parcel data has no field names, any added field must be
 * written and read at the same position in both methods.
 */
package com.quaronor.artdesign.http.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TicketData implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("id_card")
    public String idCard;
    @SerializedName("phone")
    public String phone;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("ticket_no")
    public String ticketNo;
    /**
     * Declared before qrcode but parceled after it; the write and read sequences, not the
     * declaration order, decide the layout.
     */
    @SerializedName("detail")
    public DetailBean detail;
    @SerializedName("qrcode")
    public String qrcode;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable stores DetailBean's class name ahead of its fields, or a null marker when
     * detail is null, so readParcelable can rebuild it or return null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(idCard);
        dest.writeString(phone);
        dest.writeString(orderId);
        dest.writeString(ticketNo);
        dest.writeString(qrcode);
        dest.writeParcelable(detail, flags);
    }

    public TicketData() {
    }

    /**
     * qrcode is read seventh and detail last, matching writeToParcel; the DetailBean class loader
     * lets readParcelable find DetailBean.CREATOR.
     */
    protected TicketData(Parcel in) {
        id = in.readString();
        name = in.readString();
        idCard = in.readString();
        phone = in.readString();
        orderId = in.readString();
        ticketNo = in.readString();
        qrcode = in.readString();
        detail = in.readParcelable(DetailBean.class.getClassLoader());
    }

    public static final Creator<TicketData> CREATOR = new Creator<TicketData>() {
        @Override
        public TicketData createFromParcel(Parcel in) {
            return new TicketData(in);
        }

        @Override
        public TicketData[] newArray(int size) {
            return new TicketData[size];
        }
    };

    /**
     * Holds the detail record nested in a ticket; every value, numeric-looking keys such as num
     * and total_fee included, is a String, so Gson accepts quoted or bare numbers and callers do
     * any parsing themselves.
     */
    public static class DetailBean implements Parcelable {

        @SerializedName("id")
        public String id;
        @SerializedName("desc")
        public String desc;
        @SerializedName("meeting_id")
        public String meetingId;
        @SerializedName("uid")
        public String uid;
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("address")
        public String address;
        @SerializedName("add_time")
        public String addTime;
        @SerializedName("num")
        public String num;
        @SerializedName("cover_path")
        public String coverPath;
        @SerializedName("total_fee")
        public String totalFee;
        @SerializedName("price")
        public String price;
        @SerializedName("pay_id")
        public String payId;
        @SerializedName("status")
        public String status;
        @SerializedName("payed")
        public String payed;
        @SerializedName("order_id")
        public String orderId;
        @SerializedName("start_time_desc")
        public String startTimeDesc;
        @SerializedName("end_time_desc")
        public String endTimeDesc;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all eighteen strings in declaration order, which the Parcel constructor below
         * repeats exactly.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(desc);
            dest.writeString(meetingId);
            dest.writeString(uid);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(address);
            dest.writeString(addTime);
            dest.writeString(num);
            dest.writeString(coverPath);
            dest.writeString(totalFee);
            dest.writeString(price);
            dest.writeString(payId);
            dest.writeString(status);
            dest.writeString(payed);
            dest.writeString(orderId);
            dest.writeString(startTimeDesc);
            dest.writeString(endTimeDesc);
        }

        public DetailBean() {
        }

        /**
         * A missed or extra read here would give each later field the value meant for its
         * neighbour, since strings carry no names in the Parcel.
         */
        protected DetailBean(Parcel in) {
            id = in.readString();
            desc = in.readString();
            meetingId = in.readString();
            uid = in.readString();
            startTime = in.readString();
            endTime = in.readString();
            address = in.readString();
            addTime = in.readString();
            num = in.readString();
            coverPath = in.readString();
            totalFee = in.readString();
            price = in.readString();
            payId = in.readString();
            status = in.readString();
            payed = in.readString();
            orderId = in.readString();
            startTimeDesc = in.readString();
            endTimeDesc = in.readString();
        }

        public static final Creator<DetailBean> CREATOR = new Creator<DetailBean>() {
            @Override
            public DetailBean createFromParcel(Parcel in) {
                return new DetailBean(in);
            }

            @Override
            public DetailBean[] newArray(int size) {
                return new DetailBean[size];
            }
        };
    }
}
