/*
 * Paged convention list result, holding status, a more-pages flag and the list items; without
 * arguments it holds -1, no more data and a null list.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.ConventionList;

import java.util.List;

public class ConventionListMsg extends ListBaseMsg {
    public ConventionListMsg(int statues, String msg, boolean hasMoreData, List<ConventionList.ConvertionListData> datas) {
        super(statues, msg, hasMoreData);
        this.datas = datas;
    }

    public List<ConventionList.ConvertionListData> datas;

    public ConventionListMsg() {
        this(ERR_CODE, ERR_MSG, false, null);
    }

}
