/*
 * Wraps one page of magazines from Gson with paging helpers.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MagazineList {

    @SerializedName("count")
    public String count;
    @SerializedName("is_next")
    public int isNext;
    @SerializedName("list")
    public List<MagazineInfo> list;

    public int page = -1;

    /**
     * True only when page is 1; the default -1 marks a page number that was never set.
     */
    public boolean isRefresh(){
        return page == 1;
    }

    public boolean hasMoreData(){
        return isNext != 0;
    }
}
