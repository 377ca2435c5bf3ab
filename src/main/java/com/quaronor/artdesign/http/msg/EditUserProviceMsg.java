/*
 * Pairs a BaseMsg code and message with the ProvinceBean chosen in a province edit.
 */
package com.quaronor.artdesign.http.msg;

import com.lljjcoder.bean.ProvinceBean;

public class EditUserProviceMsg extends BaseMsg {

    public ProvinceBean province;

    public EditUserProviceMsg(int code, String msg, ProvinceBean province) {
        super(code, msg);
        this.province = province;
    }

    /**
     * Builds the failure default from the inherited ERR_CODE and ERR_MSG and leaves province null.
     */
    public EditUserProviceMsg(){
        this(ERR_CODE,ERR_MSG, null);
    }
}
