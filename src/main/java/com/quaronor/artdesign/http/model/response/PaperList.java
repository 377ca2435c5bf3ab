/*
 * Wraps one page of papers from Gson with paging helpers.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaperList {

    @SerializedName("count")
    public String count;
    @SerializedName("is_next")
    public int isNext;
    @SerializedName("list")
    public List<PaperInfo> list;

    public int page = -1;

    /**
     * True only for page 1; page stays at -1 until a caller or a JSON key named page sets it.
     */
    public boolean isRefresh(){
        return page == 1;
    }

    public boolean hasMoreData(){
        return isNext != 0;
    }
}
