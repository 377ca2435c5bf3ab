/*
 * Result message for binding a phone, carrying the returned user info; the no-argument constructor
 * starts with status -1 and no user.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.UserInfo;

public class BindPhoneMsg extends BaseMsg {
    public BindPhoneMsg(int statues, String msg, UserInfo userInfo) {
        super(statues, msg);
        this.userInfo = userInfo;
    }

    public UserInfo userInfo;

    public BindPhoneMsg() {
        this(ERR_CODE, ERR_MSG, null);
    }

}
