/*
 * Carries one page of history entries, typed as ArticleList rows, with ListBaseMsg's hasMoreData
 * flag for paging.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.ArticleList;

import java.util.List;

public class HistoryListMsg extends ListBaseMsg {

    public List<ArticleList.ArticleListData> datas;

    public HistoryListMsg(int code, String msg, boolean hasMoreData, List<ArticleList.ArticleListData> datas){
        super(code, msg, hasMoreData);
        this.datas = datas;
    }

    /**
     * The error default sets hasMoreData to false and datas to null, so a failed load ends paging.
     */
    public HistoryListMsg(){
        this(ERR_CODE,ERR_MSG,false, null);
    }

}
