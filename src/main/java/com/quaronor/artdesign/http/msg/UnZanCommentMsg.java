/*
 * Carries the id of the comment an un-zan request targeted, with the BaseMsg code and message.
 */
package com.quaronor.artdesign.http.msg;

public class UnZanCommentMsg extends BaseMsg {

  public String commentId;

  public UnZanCommentMsg(int code, String msg, String commentId) {
    super(code,msg);
    this.commentId = commentId;
  }

  /**
   * The error default leaves commentId null.
   */
  public UnZanCommentMsg(){
    this(ERR_CODE,ERR_MSG,null);
  }
}
