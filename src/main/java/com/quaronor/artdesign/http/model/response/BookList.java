/*
 * Models one page of booking records as Gson reads it: a has-more flag, a count and a list of
 * entries. Each entry holds meeting, order, payment and price fields. Its three time strings are
 * converted to long values through PhpTypeUtils.parseTime.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;
import com.quaronor.artdesign.utils.PhpTypeUtils;

import java.util.List;

public class BookList
{

    @SerializedName(value = "is_next")
    public int isNext;

    @SerializedName(value = "count")
    public String count;

    @SerializedName(value = "list")
    public List<BookListData> list;

    /**
     * Any nonzero isNext means another page exists. Only 0 ends paging.
     */
    public boolean hasMoreData()
    {
        return isNext!=0;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing BookList.
     */
    public class BookListData
    {
        @SerializedName(value = "id")
        public String id;

        @SerializedName(value = "uid")
        public String uid;

        @SerializedName(value = "meeting_id")
        public String meetingId;

        @SerializedName(value = "start_time")
        public String startTime;

        @SerializedName(value = "end_time")
        public String endTime;

        @SerializedName(value = "add_time")
        public String addTime;

        @SerializedName(value = "status")
        public String status;

        @SerializedName(value = "payed")
        public String payed;

        @SerializedName(value = "order_id")
        public String orderId;

        @SerializedName(value = "pay_id")
        public String payId;

        @SerializedName(value = "cover_path")
        public String coverPath;

        @SerializedName(value = "desc")
        public String desc;

        /**
         * Amounts are parsed as double.
         */
        @SerializedName(value = "total_fee")
        public double totalFee;

        @SerializedName(value = "price")
        public double price;

        @SerializedName(value = "address")
        public String address;

        @SerializedName(value = "num")
        public int num;

        /**
         * Parses the raw startTime string on every call. getEndTime and getAddTime work the same
         * way on their own fields.
         */
        public long getStartTime()
        {
            return PhpTypeUtils.parseTime(startTime);
        }

        public long getEndTime()
        {
            return PhpTypeUtils.parseTime(endTime);
        }

        public long getAddTime()
        {
            return PhpTypeUtils.parseTime(addTime);
        }
    }
}
