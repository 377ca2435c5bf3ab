/*
 * Holds one live broadcast as parsed by Gson from the JSON keys named in each annotation, and
 * carries it between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the sequence writeToParcel writes them, so both lists must change together. The boolean
 * helpers turn the integer status and permission codes into checks for callers.
 */
package com.quaronor.artdesign.http.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveInfo implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("cover")
    public String cover;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("live_status")
    public int liveStatus;//0:直播前，1:直播时,2:直播完
    @SerializedName("start_time_desc")
    public String startTimeDesc;
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("live_allow")
    public int liveAllow;//1:开放直播间
    @SerializedName("info")
    public String info;
    @SerializedName("view_count")
    public String viewCount;

    /**
     * Reads fields in the same sequence as writeToParcel; liveStatus and liveAllow are the only
     * ints, in the sixth and ninth slots, so a shifted read would misplace every later value.
     */
    protected LiveInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        cover = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        liveStatus = in.readInt();
        startTimeDesc = in.readString();
        roomId = in.readString();
        liveAllow = in.readInt();
        info = in.readString();
        viewCount = in.readString();
    }

    /**
     * The three status checks never overlap; a code outside 0 to 2 makes all of them false, and an
     * instance made with the no-arg constructor reports isLivePre because liveStatus starts at 0.
     */
    public boolean isLivePre(){
        return liveStatus == 0;
    }
    public boolean isLiving(){
        return 1 == liveStatus;
    }
    public boolean isLiveEnd(){
        return 2 == liveStatus;
    }
    /**
     * Only the exact value 1 counts; 0 or any other number means the room is not open.
     */
    public boolean isLiveAllow(){
        return 1 == liveAllow;
    }
    public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel in) {
            return new LiveInfo(in);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(liveStatus);
        dest.writeString(startTimeDesc);
        dest.writeString(roomId);
        dest.writeInt(liveAllow);
        dest.writeString(info);
        dest.writeString(viewCount);
    }

    public LiveInfo(){
    }
}
