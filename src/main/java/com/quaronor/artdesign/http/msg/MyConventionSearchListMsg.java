/*
 * Carries one page of convention search results, typed as ConventionList.ConvertionListData rows,
 * with ListBaseMsg's hasMoreData flag.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.ConventionList;

import java.util.List;

public class MyConventionSearchListMsg extends ListBaseMsg{

    public List<ConventionList.ConvertionListData> datas;

    public MyConventionSearchListMsg(int code, String msg, boolean hasMoreData, List<ConventionList.ConvertionListData> datas) {
        super(code, msg, hasMoreData);
        this.datas = datas;
    }

    /**
     * Error default: the inherited error code and message, no more pages and a null list.
     */
    public MyConventionSearchListMsg(){
        this(ERR_CODE,ERR_MSG,false, null);
    }
  
}
