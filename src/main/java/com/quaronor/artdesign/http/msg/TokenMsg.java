/*
 * Delivers a token string with the BaseMsg code and message; the error default leaves the token
 * null.
 */
package com.quaronor.artdesign.http.msg;

public class TokenMsg extends BaseMsg {
  
  public String token;

  public TokenMsg(int code, String msg, String token) {
    super(code, msg);
    this.token = token;
  }

  public TokenMsg(){
    this(ERR_CODE,ERR_MSG,null);
  }

}
