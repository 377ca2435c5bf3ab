/*
 * Result of deleting messages, carrying a list of strings; the default instance holds status -1
 * and a null list.
 */
package com.quaronor.artdesign.http.msg;

import java.util.List;

public class DelMessageMsg extends BaseMsg {
    public DelMessageMsg(int statues, String msg, List<String> datas) {
        super(statues, msg);
        this.datas = datas;
    }

    public List<String> datas;

    public DelMessageMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
