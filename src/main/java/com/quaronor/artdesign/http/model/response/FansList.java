/*
 * Maps one page of fan entries, with count and next_page as ints. Each entry holds relationship
 * ids, a follow flag kept as an int, and a nested Udata with name, head image and intro.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FansList {

    /**
     * count : null
     * next_page : -1
     */

    @SerializedName("count")
    public int count;
    @SerializedName("next_page")
    public int nextPage;
    @SerializedName("list")
    public List<FansListData> list;

    /**
     * Only -1 marks the last page; the sample's next_page of -1 returns false.
     */
    public boolean hasMore() {
        return nextPage != -1;
    }

    public static class FansListData {
        /**
         * id : 59
         * uid : 24
         * to_uid : 41
         * status : 1
         * create_time : 1524118776
         * follow : 1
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

        public boolean isFollow(){
            return follow != 0;
        }

        /**
         * Stores 1 or 0, so isFollow reads back the same boolean and the int keeps the shape the
         * server sends.
         */
        public void setFollow(boolean follow){
            this.follow = follow? 1 : 0;
        }

        public static class Udata {
            /**
             * username : 测试帐号
             * birthday :
             */

            @SerializedName("username")
            public String username;
            @SerializedName("headimg")
            public String headimg;
            /**
             * Filled from the JSON key birthday, not from a key named intro.
             */
            @SerializedName("birthday")
            public String intro;
        }
    }
}
