/*
 * Carries only the code and message of a WeChat pay result; it has no no-argument constructor, so
 * both must be given.
 */
package com.quaronor.artdesign.http.msg;

public class WechatPayResultMsg extends BaseMsg {

  public WechatPayResultMsg(int code, String msg) {
    super(code, msg);
  }
}
