/*
 * Pairs an AlbumFile with its uploadPath string, alongside the BaseMsg code and message, so a
 * result can be matched to the picked file.
 */
package com.quaronor.artdesign.http.msg;

import com.yanzhenjie.album.AlbumFile;

public class UploadPicMsg extends BaseMsg {

  public AlbumFile albumFile;
  public String uploadPath;

  public UploadPicMsg(int code, String msg, AlbumFile albumFile, String uploadPath) {
    super(code, msg);
    this.albumFile = albumFile;
    this.uploadPath = uploadPath;
  }

  /**
   * The error default has neither a file nor a path.
   */
  public UploadPicMsg(){
    this(ERR_CODE, ERR_MSG, null, null);
  }

}
