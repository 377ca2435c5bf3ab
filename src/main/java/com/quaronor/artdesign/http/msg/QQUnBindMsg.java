/*
 * Carries only the BaseMsg code and message of a QQ unbind request.
 */
package com.quaronor.artdesign.http.msg;

public class QQUnBindMsg extends BaseMsg {

  public QQUnBindMsg(int code, String msg) {
    super(code, msg);
  }

  public QQUnBindMsg(){
    this(ERR_CODE,ERR_MSG);
  }
}
