/*
 * Carries only the BaseMsg code and message of a WeChat unbind request.
 */
package com.quaronor.artdesign.http.msg;

public class WechatUnBindMsg extends BaseMsg {

  public WechatUnBindMsg(int code, String msg) {
    super(code, msg);
  }

  public WechatUnBindMsg(){
    this(ERR_CODE,ERR_MSG);
  }

}
