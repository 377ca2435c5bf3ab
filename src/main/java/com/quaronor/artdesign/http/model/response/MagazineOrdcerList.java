/*
 * Wraps one page of magazine orders from Gson with paging helpers.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MagazineOrdcerList {

    @SerializedName("count")
    public String count;
    @SerializedName("is_next")
    public int isNext;
    @SerializedName("list")
    public List<MagazineOrder> list;

    public int page = -1;

    public boolean isRefresh(){
        return page == 1;
    }

    /**
     * Any nonzero is_next means another page; a missing key leaves 0 and reports none.
     */
    public boolean hasMoreData(){
        return isNext != 0;
    }
}
