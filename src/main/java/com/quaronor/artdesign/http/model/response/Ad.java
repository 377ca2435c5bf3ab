/*
 * Gson fills id and pic from JSON keys of the same names. SplashActivity sends getId() back when
 * the ad is tapped.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 启动页广告
 */
public class Ad {
    @SerializedName("id")
    private String id;
    @SerializedName("pic")
    private String pic;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }
}
