/*
 * Result carrying share info together with the article id it belongs to; the default instance has
 * status -1 with both values null.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.ShareInfo;

public class ConventionShareInfoMsg extends BaseMsg {
    public String articleId;
    public ShareInfo shareInfo;
    public ConventionShareInfoMsg(int statues, String msg, String articleId, ShareInfo shareInfo) {
        super(statues, msg);
        this.shareInfo = shareInfo;
        this.articleId = articleId;
    }

    public ConventionShareInfoMsg() {
        this(ERR_CODE, ERR_MSG, null, null);
    }

}
