/*
 * Result of deleting comments; the given list is stored in commentLists, which the default
 * instance leaves null.
 */
package com.quaronor.artdesign.http.msg;

import java.util.List;

public class DeleteCommentMsg extends BaseMsg {
    public DeleteCommentMsg(int statues, String msg, List<String> datas) {
        super(statues, msg);
        this.commentLists = datas;
    }

    public List<String> commentLists;

    public DeleteCommentMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
