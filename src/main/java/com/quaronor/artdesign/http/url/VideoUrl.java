/*
 * Builds video endpoints on every call by formatting the base path into a template: detail,
 * category and list under "Video/", and like, zan and collect actions with their undos under
 * "VideoOpt/". The constant-free enum cannot be instantiated.
 */
package com.quaronor.artdesign.http.url;

public enum VideoUrl {

    ;

    /**
     * Named getVideoDetail but requests the "getVideo" action; a base of "B/" yields
     * "B/Video/getVideo".
     */
    public static String getVideoDetail() {
        return String.format("%1$sVideo/getVideo", Url.getBasePath());
    }

    public static String getVideoCatogray() {
        return String.format("%1$sVideo/getCategory", Url.getBasePath());
    }
    public static String getVideoList() {
        return String.format("%1$sVideo/getlist", Url.getBasePath());
    }
    public static String getLike() {
        return String.format("%1$sVideoOpt/like", Url.getBasePath());
    }
    public static String getUnLike() {
        return String.format("%1$sVideoOpt/unlike", Url.getBasePath());
    }
    public static String getZan() {
        return String.format("%1$sVideoOpt/zan", Url.getBasePath());
    }
    public static String getUnZan() {
        return String.format("%1$sVideoOpt/unzan", Url.getBasePath());
    }
    public static String getCollect() {
        return String.format("%1$sVideoOpt/collect", Url.getBasePath());
    }
    public static String getUnCollect() {
        return String.format("%1$sVideoOpt/uncollect", Url.getBasePath());
    }
    public static String getShareInfo() {
        return String.format("%1$svideo/getshareinfo", Url.getBasePath());
    }
}
