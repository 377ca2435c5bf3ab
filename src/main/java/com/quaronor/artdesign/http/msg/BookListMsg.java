/*
 * Paged book list result, holding status, a more-pages flag and the items; the default instance
 * reports failure, no more data and a null list.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.BookList;

import java.util.List;

public class BookListMsg extends ListBaseMsg {
    public BookListMsg(int statues, String msg, boolean hasMoreData, List<BookList.BookListData> datas) {
        super(statues, msg, hasMoreData);
        this.datas = datas;
    }

    public List<BookList.BookListData> datas;

    public BookListMsg() {
        this(ERR_CODE, ERR_MSG, false, null);
    }

}
