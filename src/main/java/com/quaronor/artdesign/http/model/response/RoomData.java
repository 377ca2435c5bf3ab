/*
 * Wraps the live broadcast found under the room_data key of a response.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

public class RoomData {

    @SerializedName("room_data")
    public LiveInfo liveInfo;
}
