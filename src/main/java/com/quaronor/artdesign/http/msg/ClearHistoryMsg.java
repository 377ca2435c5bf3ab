/*
 * Result of clearing history, carrying a list of strings; the default instance holds status -1 and
 * a null list.
 */
package com.quaronor.artdesign.http.msg;

import java.util.List;

public class ClearHistoryMsg extends BaseMsg {
    public ClearHistoryMsg(int statues, String msg, List<String> datas) {
        super(statues, msg);
        this.datas = datas;
    }

    public List<String> datas;

    public ClearHistoryMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
