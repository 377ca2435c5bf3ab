/*
 * Gson target for three strings read from the video_id, upload_address and upload_auth JSON keys.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

public class CreateUploadVideo {
    @SerializedName("video_id")
    public String videoId;
    @SerializedName("upload_address")
    public String uploadAddress;
    @SerializedName("upload_auth")
    public String uploadAuth;
}
