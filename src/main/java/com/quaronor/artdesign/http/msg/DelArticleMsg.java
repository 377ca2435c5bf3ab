/*
 * Result of deleting articles, carrying a list of strings; the default instance holds status -1
 * and a null list.
 */
package com.quaronor.artdesign.http.msg;

import java.util.List;

public class DelArticleMsg extends BaseMsg {
    public DelArticleMsg(int statues, String msg, List<String> datas) {
        super(statues, msg);
        this.datas = datas;
    }

    public List<String> datas;

    public DelArticleMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
