/*
 * Carries the id of the comment a zan request targeted, with the BaseMsg code and message.
 */
package com.quaronor.artdesign.http.msg;

public class ZanCommentMsg extends BaseMsg {
  
  public String commentId;

  public ZanCommentMsg(int code, String msg, String commentId) {
    super(code, msg);
    this.commentId = commentId;
  }

  /**
   * The error default leaves commentId null.
   */
  public ZanCommentMsg(){
    this(ERR_CODE,ERR_MSG,null);
  }
}
