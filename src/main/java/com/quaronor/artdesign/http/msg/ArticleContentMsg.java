/*
 * Result message wrapping one article's content; the default constructor gives status -1, the
 * generic error text and no content.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.ArticleContent;

public class ArticleContentMsg extends BaseMsg {
    public ArticleContentMsg(int statues, String msg, ArticleContent data) {
        super(statues, msg);
        this.data = data;
    }

    public ArticleContent data;

    public ArticleContentMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
