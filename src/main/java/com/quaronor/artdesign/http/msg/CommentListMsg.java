/*
 * Paged comment list result, holding status, a more-pages flag and the comment items; the default
 * instance reports failure, false and a null list.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.CommentList;

import java.util.List;

public class CommentListMsg extends ListBaseMsg {
    public CommentListMsg(int statues, String msg, boolean hasMoreData, List<CommentList.CommentData> datas) {
        super(statues, msg, hasMoreData);
        this.datas = datas;
    }

    public List<CommentList.CommentData> datas;

    public CommentListMsg() {
        this(ERR_CODE, ERR_MSG, false, null);
    }

}
