/*
 * Gives favorite-list pages a shared shape: BaseList holds is_next, count and a typed list, and
 * the two nested subclasses fix its element type.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteList {
    //<editor-fold desc="BaseList">
    public static class BaseList<Data> {
        /**
         * is_next : non-zero - more , 0 - no more
         * count :
         * list :
         */

        @SerializedName("is_next")
        public int isNext;
        @SerializedName("count")
        public String count;
        @SerializedName("list")
        public List<Data> list;

        public boolean hasMoreData(){
            return isNext != 0;
        }
    }
    //</editor-fold>

    public static class Articles extends BaseList<ArticleList.ArticleListData> {}

    /**
     * Fixing Data in a concrete subclass lets Gson resolve the list element type from the class
     * alone, since erasure drops it from a plain BaseList.
     */
    public static class Videos extends BaseList<VideoInfo> {}
}
