/*
 * Carries only the BaseMsg code and message of a publish request.
 */
package com.quaronor.artdesign.http.msg;

public class PublishMsg extends BaseMsg {

  public PublishMsg(int code, String msg) {
    super(code, msg);
  }

  public PublishMsg(){
    this(ERR_CODE,ERR_MSG);
  }

}
