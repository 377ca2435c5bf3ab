/*
 * Carries one page of fans list rows, with ListBaseMsg's hasMoreData flag telling whether another
 * page follows.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.FansList;

import java.util.List;

public class FansListMsg extends ListBaseMsg {
    
    public List<FansList.FansListData> datas;

    public FansListMsg(int code, String msg, boolean hasMoreData, List<FansList.FansListData> datas) {
        super(code,msg, hasMoreData);
        this.datas = datas;
    }

    /**
     * The error default reports no further pages and a null list, so readers must null-check
     * datas.
     */
    public FansListMsg(){
        this(ERR_CODE,ERR_MSG,false, null);
    }
}
