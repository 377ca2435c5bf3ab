/*
 * Delivers the UserInfo returned for a user info request, along with the BaseMsg code and message.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.UserInfo;

public class GetUserInfoMsg extends BaseMsg {

    public UserInfo userInfo;

    public GetUserInfoMsg(int code, String msg, UserInfo userInfo) {
        super(code, msg);
        this.userInfo = userInfo;
    }

    /**
     * In the error default userInfo is null, so check it before reading its fields.
     */
    public GetUserInfoMsg(){
        this(ERR_CODE,ERR_MSG,null);
    }
}
