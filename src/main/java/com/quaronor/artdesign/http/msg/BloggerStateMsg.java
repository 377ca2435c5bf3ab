/*
 * Result message carrying a blogger's status object; the no-argument constructor leaves it null
 * with status -1 and the generic error text.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.BloggerStatus;

public class BloggerStateMsg extends BaseMsg {
    public BloggerStateMsg(int statues, String msg, BloggerStatus bloggerStatus) {
        super(statues, msg);
        this.bloggerStatus = bloggerStatus;
    }

    public BloggerStatus bloggerStatus;

    public BloggerStateMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
