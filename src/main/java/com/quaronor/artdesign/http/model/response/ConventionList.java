/*
 * Maps one page of event entries from JSON: count as a raw string, next_page as an int paging
 * marker and list as ConvertionListData entries. Each entry is a flat set of string fields under
 * the same JSON keys as ConventionContent, without its content blocks and gallery but with an
 * added category_name. Unlike ConventionContent, the entries are not Parcelable. Their two time
 * getters go through PhpTypeUtils.parseTime, as ConventionContent's do.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;
import com.quaronor.artdesign.utils.PhpTypeUtils;

import java.util.List;

public class ConventionList {

    /**
     * count : 5
     * next_page : 0
     */

    @SerializedName("count")
    public String count;
    /**
     * Gson leaves this at 0 when the key is absent, which hasMorePage treats as more pages to
     * come.
     */
    @SerializedName("next_page")
    public int nextPage;
    @SerializedName("list")
    public List<ConvertionListData> list;

    /**
     * Only -1 ends paging: the sample's next_page of 0 returns true, as does any other value.
     */
    public boolean hasMorePage() {
        return nextPage != -1;
    }

    public static class ConvertionListData {
        /**
         * id : 5723
         * title : 3333
         * num_limit : 30
         * start_time : 1511510400
         * start_time_desc : 5月26日 星期天 10:30
         * end_time : 1512374399
         * end_time_desc : 12月4日 星期一 11:29
         * address : 测试会场地址2
         * create_time : 2016-11-03 16:11:24
         * opt_info : 测试会场名称2
         * book_start_time : 1478162400
         * book_end_time : 1512374399
         * meetattr : 2
         * type : 2
         * category_id : 1
         * is_check : 1
         * is_top : 0
         * data : []
         * update_time : 2016-11-10 16:32:38
         * look_count : 526
         * sms_title : 预约提醒2028是起诉人
         * is_delete : 0
         * is_checkin : 0
         * is_hot : 1
         * ticket_sum : 0
         */

        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("num_limit")
        public String numLimit;
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("start_time_desc")
        public String startTimeDesc;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("end_time_desc")
        public String endTimeDesc;
        @SerializedName("address")
        public String address;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("opt_info")
        public String optInfo;
        @SerializedName("book_start_time")
        public String bookStartTime;
        @SerializedName("book_end_time")
        public String bookEndTime;
        @SerializedName("meetattr")
        public String meetattr;
        @SerializedName("type")
        public String type;
        @SerializedName("category_id")
        public String categoryId;
        @SerializedName("is_check")
        public String isCheck;
        @SerializedName("cover")
        public String cover;
        @SerializedName("is_top")
        public String isTop;
        /**
         * Kept as Gson reads it: the server sends a list here (data : [] above) or a string.
         */
        @SerializedName("data")
        public Object data;
        @SerializedName("update_time")
        public String updateTime;
        @SerializedName("look_count")
        public String lookCount;
        @SerializedName("sms_title")
        public String smsTitle;
        @SerializedName("is_delete")
        public String isDelete;
        @SerializedName("is_checkin")
        public String isCheckin;
        @SerializedName("is_hot")
        public String isHot;
        @SerializedName("ticket_sum")
        public String ticketSum;
        @SerializedName("price")
        public String price;
        @SerializedName("grid")
        public String grid;
        @SerializedName("tips")
        public String tips;
        @SerializedName("publish_time")
        public String publishTime;
        @SerializedName("publish_time_desc")
        public String publishTimeDesc;
        /**
         * Present only on list entries; ConventionContent has no category_name field.
         */
        @SerializedName("category_name")
        public String categoryName;

        /**
         * Parsed on each call from the raw start_time string, e.g. 1511510400 in the sample, so
         * the field stays as received.
         */
        public long getStartTime(){
            return PhpTypeUtils.parseTime(startTime);
        }

        /**
         * Same as getStartTime, applied to the raw end_time string.
         */
        public long getEndTime(){
            return PhpTypeUtils.parseTime(endTime);
        }
    }


}
