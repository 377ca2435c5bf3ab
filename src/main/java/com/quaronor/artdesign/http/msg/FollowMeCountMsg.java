/*
 * Carries a follower count alongside the BaseMsg code and message.
 */
package com.quaronor.artdesign.http.msg;

public class FollowMeCountMsg extends BaseMsg {
  
  public int count = 0;

  /**
   * Takes a boxed Integer so that a null count keeps the field's 0 instead of throwing on
   * unboxing; 7 stays 7.
   */
  public FollowMeCountMsg(int code, String msg, Integer count) {
    super(code, msg);
    if(count != null){
      this.count = count.intValue();
    }
  }

  public FollowMeCountMsg(){
    this(ERR_CODE,ERR_MSG, 0);
  }
  
}
