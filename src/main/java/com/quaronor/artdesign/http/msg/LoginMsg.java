/*
 * Reports a login result: the BaseMsg code and message, the UserInfo, the login channel used and a
 * string map of extra data.
 */
package com.quaronor.artdesign.http.msg;

import com.quaronor.artdesign.http.model.response.UserInfo;

import java.util.Map;

public class LoginMsg extends BaseMsg {
  /**
   * Login channel codes stored in logintype; each is...Login helper compares logintype against one
   * of them.
   */
  public static final int LOGIN_TYPE_PHONE = 0;
  public static final int LOGIN_TYPE_WECHAT = 1;
  public static final int LOGIN_TYPE_QQ = 2;

  public UserInfo userInfo;
  /**
   * Starts as phone login, and the full constructor overwrites it with whatever value it gets, so
   * a value outside 0 to 2 makes all three checks return false.
   */
  public int logintype = LOGIN_TYPE_PHONE;
  public Map<String, String> dataMaps;

  public LoginMsg(int code, String msg, int logintype, UserInfo userInfo, Map<String, String> dataMaps) {
    super(code, msg);
    this.userInfo = userInfo;
    this.logintype = logintype;
    this.dataMaps = dataMaps;
  }

  /**
   * The error default treats the login as a phone login with no user and no data map.
   */
  public LoginMsg(){
    this(ERR_CODE,ERR_MSG, LOGIN_TYPE_PHONE, null, null);
  }

  public boolean isPhoneLogin(){
    return logintype == LOGIN_TYPE_PHONE;
  }

  public boolean isWechatLogin(){
    return logintype == LOGIN_TYPE_WECHAT;
  }

  public boolean isQQLogin(){
    return logintype == LOGIN_TYPE_QQ;
  }
  
}
