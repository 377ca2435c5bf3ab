/*
 * Returns the video-upload creation endpoint by formatting the base path ahead of
 * "AliVod/CreateUploadVideo".
 */
package com.quaronor.artdesign.http.url;

public enum AliyunUrl {

    ;
    public static String getCreateUploadVideo(){
        return String.format("%1$sAliVod/CreateUploadVideo", Url.getBasePath());
    }
}
