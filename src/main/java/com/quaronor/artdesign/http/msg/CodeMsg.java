/*
 * Result message for a verification code request.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.VerifyCode;

public class CodeMsg extends BaseMsg {
    public String phone;
    public String code;
    public CodeMsg(int statues, String msg, VerifyCode datas) {
        super(statues, msg);
        // A null VerifyCode, which the no-argument constructor passes, leaves both phone and code
        // null.
        if (datas != null) {
            this.phone = datas.phone;
            this.code = datas.code;
        }
    }

    public CodeMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
