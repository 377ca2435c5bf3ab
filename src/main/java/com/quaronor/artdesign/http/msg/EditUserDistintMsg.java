/*
 * Result of a district edit, carrying a DistrictBean; the no-argument constructor gives status -1,
 * the generic error text and a null district.
 */
package com.quaronor.artdesign.http.msg;

import com.lljjcoder.bean.DistrictBean;

public class EditUserDistintMsg extends BaseMsg {
    public EditUserDistintMsg(int statues, String msg , DistrictBean district) {
        super(statues, msg);
        this.district = district;
    }

    public DistrictBean district;

    public EditUserDistintMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
