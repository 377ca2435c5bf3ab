/*
 * Carries the TicketData list of a ticket order request with the BaseMsg code and message; unlike
 * the list messages, it has no paging flag.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.TicketData;

import java.util.List;

public class OrderTicketMsg extends BaseMsg {

    public List<TicketData> datas;

    public OrderTicketMsg(int code, String msg, List<TicketData> datas) {
        super(code, msg);
        this.datas = datas;
    }

    public OrderTicketMsg(){
        this(ERR_CODE,ERR_MSG,null);
    }
}
