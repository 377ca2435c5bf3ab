/*
 * One page of videos from Gson, with a total count and a flag that tells whether another page
 * exists.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoList {

    /**
     *     "count": "2", 总数据条数
     *     "is_next": 0(false 没有) 1(true 有)
     */

    @SerializedName("count")
    public String count;
    @SerializedName("is_next")
    public int isNext;
   @SerializedName("list")
    public List<VideoInfo> list;

   /**
    * Not mapped from JSON; it starts at -1 until a caller sets it.
    */
   public int page = -1;
    
    /**
     * Any nonzero is_next counts as more data.
     */
    public boolean hasMoreData() {
        return 0 != isNext;
    }
}
