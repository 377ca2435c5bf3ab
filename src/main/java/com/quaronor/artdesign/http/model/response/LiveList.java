/*
 * Wraps one page of live broadcasts from Gson together with a paging flag.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveList {

    @SerializedName("count")
    public String count;
    @SerializedName("is_next")
    public int isNext;//0:无下一页，1:有下一页
    @SerializedName("list")
    public List<LiveInfo> list;

    public int page = -1;

    /**
     * Any nonzero is_next counts as another page; a missing key leaves 0, so this returns false.
     */
    public boolean hasMoreData(){
        return isNext != 0;
    }
}
