/*
 * Holds one page of messages from Gson, using next_page to decide whether more data follows and a
 * page field to detect a refresh.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyMessageList {

    @SerializedName("count")
    public String count;
    @SerializedName("next_page")
    public int nextPage;//后面没数据的时候是-1
    @SerializedName("list")
    public List<MessageListData> list;

    /**
     * Unlike the other list classes here this starts at 0, so isRefresh stays false until page is
     * set to 1.
     */
    public int page;

    public boolean hasMoreData(){
        return nextPage != -1;
    }

    public boolean isRefresh(){
        return page == 1;
    }

    /**
     * id is an int while the rest are strings, so Gson needs a number or numeric string for it;
     * img, per the sample, holds several comma-joined paths that nothing here splits.
     */
    public static class MessageListData {

        /**
         * id : 1
         * title : hello world
         * cont : hello world
         * img : /upload/20180409/admin/155.jpg,/upload/20180409/admin/256.jpg
         * add_time : 1554786816
         * from_uid : 1
         * uid : 3
         * type : 1
         * add_time_desc : 1554786816
         */

        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
        @SerializedName("cont")
        public String cont;
        @SerializedName("img")
        public String img;
        @SerializedName("add_time")
        public String addTime;
        @SerializedName("from_uid")
        public String fromUid;
        @SerializedName("uid")
        public String uid;
        @SerializedName("type")
        public String type;
        @SerializedName("add_time_desc")
        public String addTimeDesc;

    }
}
