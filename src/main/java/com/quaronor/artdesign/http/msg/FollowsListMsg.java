/*
 * Carries one page of follows list rows plus ListBaseMsg's hasMoreData flag, filled in by the full
 * constructor or set to an error default.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.FollowsList;

import java.util.List;

public class FollowsListMsg extends ListBaseMsg {
    
    public List<FollowsList.FollowsListData> datas;

    public FollowsListMsg(int code, String msg, boolean hasMoreData, List<FollowsList.FollowsListData> datas) {
        super(code,msg, hasMoreData);
        this.datas = datas;
    }

    /**
     * Error default: the inherited ERR_CODE and ERR_MSG, hasMoreData false and datas null, so
     * callers stop paging.
     */
    public FollowsListMsg(){
        this(ERR_CODE,ERR_MSG,false, null);
    }
}
