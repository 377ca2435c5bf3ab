/*
 * Result of a city edit, carrying a CityBean; the default instance has status -1, the generic
 * error text and a null city.
 */
package com.quaronor.artdesign.http.msg;

import com.lljjcoder.bean.CityBean;

public class EditUserCityMsg extends BaseMsg {
    public EditUserCityMsg(int statues, String msg, CityBean city) {
        super(statues, msg);
        this.city = city;
    }

    public CityBean city;

    public EditUserCityMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
