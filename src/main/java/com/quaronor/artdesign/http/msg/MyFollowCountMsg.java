/*
 * Carries a follow count with the BaseMsg code and message.
 */
package com.quaronor.artdesign.http.msg;

public class MyFollowCountMsg extends BaseMsg {
  
  public int count = 0;

  /**
   * A null Integer leaves count at 0 instead of failing on unboxing; 3 gives 3.
   */
  public MyFollowCountMsg(int code, String msg, Integer count) {
    super(code, msg);
    if(count != null){
      this.count = count.intValue();
    }
  }

  public MyFollowCountMsg(){
    this(ERR_CODE,ERR_MSG, 0);
  }
  
}
