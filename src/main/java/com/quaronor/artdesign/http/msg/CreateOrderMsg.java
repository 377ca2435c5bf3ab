/*
 * Result of creating an order, holding the returned order id and the pay type code it was created
 * for.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.request.PayType;

public class CreateOrderMsg extends BaseMsg {
    public String orderId;
    public int payType = -1;

    /**
     * Maps the stored int through PayType.parse; the default of -1 is passed to parse unchanged.
     */
    public PayType getParType() {
        return PayType.parse(payType);
    }

    public CreateOrderMsg(int statues, String msg, String datas, int payType) {
        super(statues, msg);
        this.orderId = datas;
        this.payType = payType;
    }

    public CreateOrderMsg() {
        this(ERR_CODE, ERR_MSG, null, -1);
    }

}
