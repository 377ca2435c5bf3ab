/*
 * Result message holding a blogger's profile; without arguments it starts as a failure with status
 * -1 and a null profile.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.BloggerInfo;

public class BloggerInfoMsg extends BaseMsg {
    public BloggerInfoMsg(int statues, String msg, BloggerInfo bloggerInfo) {
        super(statues, msg);
        this.bloggerInfo = bloggerInfo;
    }

    public BloggerInfo bloggerInfo;

    public BloggerInfoMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
