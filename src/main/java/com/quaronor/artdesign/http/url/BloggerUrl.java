/*
 * Holds blogger endpoints under "blogger/" for applying, checking the application's status, and
 * fetching blogger info.
 */
package com.quaronor.artdesign.http.url;

public class BloggerUrl extends Url {
    static final String ControllerPath = getBasePath() + "blogger/";
    public static final String apply = ControllerPath + "apply";//申请
    public static final String getstatus = ControllerPath + "getstatus";//博客申请状态
    public static final String getBloggerInfo = ControllerPath + "getBloggerInfo";
}
