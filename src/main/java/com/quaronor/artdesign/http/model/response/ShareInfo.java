/*
 * Holds the image, title, description and link that Gson reads from the share keys, with no
 * behavior.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {
    @SerializedName("share_img")
    public String shareImg;
    @SerializedName("share_title")
    public String shareTitle;
    @SerializedName("share_desc")
    public String shareDesc;
    @SerializedName("share_url")
    public String shareUrl;
}
