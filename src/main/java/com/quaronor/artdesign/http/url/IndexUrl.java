/*
 * Holds index controller endpoints under "index/" for sending verification codes and uploading
 * images.
 */
package com.quaronor.artdesign.http.url;

public class IndexUrl extends Url {
    static final String ControllerPath = getBasePath() + "index/";
    public static final String sendcode = ControllerPath + "sendcode";// 发送验证码
    public static final String uploadimg = ControllerPath + "uploadimg";// 上传图片
}
