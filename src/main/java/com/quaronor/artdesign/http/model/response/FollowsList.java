/*
 * Maps one page of followed-user entries with the same shape as FansList, except that its entries
 * have no setter for follow.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowsList {

    /**
     * count : 3
     * next_page : -1
     */

    @SerializedName("count")
    public int count;
    @SerializedName("next_page")
    public int nextPage;
    @SerializedName("list")
    public List<FollowsListData> list;

    /**
     * Only -1 ends paging; a missing next_page stays 0 and reads as more.
     */
    public boolean hasMore(){
        return nextPage != -1;
    }

    public static class FollowsListData {
        /**
         * id : 1
         * uid : 24
         * to_uid : 20
         * status : 1
         * create_time : 1523506445
         * follow : 0
         */

        @SerializedName("id")
        public String id;
        @SerializedName("uid")
        public String uid;
        @SerializedName("to_uid")
        public String toUid;
        @SerializedName("status")
        public String status;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("udata")
        public Udata udata;
        @SerializedName("follow")
        public int follow;

        /**
         * Any non-zero follow value counts as following, not only 1.
         */
        public boolean isFollow(){
            return follow != 0;
        }
        public static class Udata {
            /**
             * username : 测试账号
             * birthday :
             */

            @SerializedName("username")
            public String username;
            @SerializedName("headimg")
            public String headimg;
            /**
             * Takes its value from the JSON key birthday, as in FansList.
             */
            @SerializedName("birthday")
            public String intro;
        }
    }
}
