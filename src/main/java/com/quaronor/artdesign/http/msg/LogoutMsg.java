/*
 * Carries only the BaseMsg code and message of a logout request.
 */
package com.quaronor.artdesign.http.msg;

public class LogoutMsg extends BaseMsg {

  public LogoutMsg(int code, String msg) {
    super(code, msg);
  }

  public LogoutMsg(){
    this(ERR_CODE,ERR_MSG);
  }

}
