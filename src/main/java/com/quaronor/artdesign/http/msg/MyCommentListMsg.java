/*
 * Carries one page of MyCommentList rows with the hasMoreData flag from ListBaseMsg, which tells
 * whether to fetch more.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.MyCommentList;

import java.util.List;

public class MyCommentListMsg extends ListBaseMsg{

    public List<MyCommentList.MyCommentListData> datas;

    public MyCommentListMsg(int code, String msg, boolean hasMoreData, List<MyCommentList.MyCommentListData> datas) {
        super(code, msg, hasMoreData);
        this.datas = datas;
    }

    /**
     * The error default stops paging and leaves datas null.
     */
    public MyCommentListMsg(){
        this(ERR_CODE,ERR_MSG,false, null);
    }
  
}
