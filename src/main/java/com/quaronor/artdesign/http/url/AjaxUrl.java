/*
 * Holds endpoints under the base path's "ajax/" segment, fixed once when the class first
 * initializes.
 */
package com.quaronor.artdesign.http.url;

public class AjaxUrl extends Url {
    static final String ControllerPath = getBasePath() + "ajax/";
    public static final String upload = ControllerPath + "upload";// 上传

    public static final String reflashToken = ControllerPath + "reflashToken";// 刷新token

}
