/*
 * Result message wrapping one convention's content; the default constructor gives status -1, the
 * generic error text and null data.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.ConventionContent;

public class ConventionContentMsg extends BaseMsg {
    public ConventionContentMsg(int statues, String msg, ConventionContent data) {
        super(statues, msg);
        this.data = data;
    }

    public ConventionContent data;

    public ConventionContentMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
