/*
 * Carries only the BaseMsg code and message of a QQ bind request.
 */
package com.quaronor.artdesign.http.msg;

public class QQBindMsg extends BaseMsg {
  
  public QQBindMsg(int code, String msg){
    super(code, msg);
  }

  public QQBindMsg(){
    this(ERR_CODE,ERR_MSG);
  }
}
