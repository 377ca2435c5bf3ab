/*
 * Holds one page of comment entries from Gson; paging is driven by next_page instead of an is_next
 * flag, and each entry keeps every value as a string.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyCommentList {

    @SerializedName("count")
    public String count;
    @SerializedName("next_page")
    public int nextPage;//后面没数据的时候是-1
    @SerializedName("list")
    public List<MyCommentListData> list;


    /**
     * Compares against -1 only, so if next_page is absent Gson leaves it at 0 and this still
     * reports more data.
     */
    public boolean hasMoreData(){
        return nextPage != -1;
    }

    /**
     * Every field is a String, including the numeric ones in the sample below, so Gson accepts
     * them whether the server sends quoted or bare numbers.
     */
    public static class MyCommentListData {
        /**
         * id : 1
         * uid : 3
         * username :
         * headimg :
         * type : 5
         * article_id : 1
         * status : 1
         * content : 很给力
         * create_time : 1556251006
         * create_time_desc : 1556251006
         * address :
         * zan_num : 0
         * pid : 0
         */

        @SerializedName("id")
        public String id;
        @SerializedName("uid")
        public String uid;
        @SerializedName("username")
        public String username;
        @SerializedName("headimg")
        public String headimg;
        @SerializedName("type")
        public String type;
        @SerializedName("article_id")
        public String articleId;
        @SerializedName("status")
        public String status;
        @SerializedName("content")
        public String content;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("create_time_desc")
        public String createTimeDesc;
        @SerializedName("address")
        public String address;
        @SerializedName("zan_num")
        public String zanNum;
        @SerializedName("pid")
        public String pid;
    }
}
