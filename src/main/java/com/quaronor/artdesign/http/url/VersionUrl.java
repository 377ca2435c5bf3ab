/*
 * Holds the version check endpoint, "version/checkVersion" on the base path.
 */
package com.quaronor.artdesign.http.url;

public class VersionUrl extends Url {
    static final String ControllerPath = getBasePath() + "version/";
    public static final String checkVersion = ControllerPath + "checkVersion";// 更新版本

}
