/*
 * Gson target for three ints read from new_count, last_refresh_time and room_id; keys missing from
 * the JSON leave 0.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

public class LiveContentNewsInfo {


    /**
     * new_count : 0
     * last_refresh_time : 1528365812
     * room_id : 39
     */
    @SerializedName("new_count")
    public int newCount;
    @SerializedName("last_refresh_time")
    public int lastRefreshTime;
    @SerializedName("room_id")
    public int roomId;

}
