/*
 * Carries only the BaseMsg code and message of a WeChat bind request.
 */
package com.quaronor.artdesign.http.msg;

public class WechatBindMsg extends BaseMsg {

  public WechatBindMsg(int code, String msg) {
    super(code, msg);
  }

  public WechatBindMsg(){
    this(ERR_CODE,ERR_MSG);
  }

}
