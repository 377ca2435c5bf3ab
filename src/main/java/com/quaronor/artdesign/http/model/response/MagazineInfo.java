/*
 * Holds one magazine entry parsed by Gson, with every field kept as a string, and passes it
 * between Android components as a Parcelable. getId turns the string id into an int through
 * PhpTypeUtils. writeToParcel and the Parcel constructor must list the eleven fields in the same
 * sequence, since Parcel data carries no field names.
 */
package com.quaronor.artdesign.http.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quaronor.artdesign.utils.PhpTypeUtils;

public class MagazineInfo implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("shoper")
    public String shoper;
    @SerializedName("price")
    public String price;
    @SerializedName("spec")
    public String spec;
    @SerializedName("time")
    public String time;
    @SerializedName("cover")
    public String cover;
    @SerializedName("info")
    public String info;
    @SerializedName("publish_time_desc")
    public String publishTimeDesc;
    @SerializedName("start_time_desc")
    public String startTimeDesc;
    @SerializedName("end_time_desc")
    public String endTimeDesc;

    /**
     * Converts on every call rather than caching, so a changed id string shows up at once; the
     * result for null or non-numeric text is whatever PhpTypeUtils.castString2Int returns.
     */
    public int getId() {
        return PhpTypeUtils.castString2Int(id);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(shoper);
        dest.writeString(price);
        dest.writeString(spec);
        dest.writeString(time);
        dest.writeString(cover);
        dest.writeString(info);
        dest.writeString(publishTimeDesc);
        dest.writeString(startTimeDesc);
        dest.writeString(endTimeDesc);
    }
    public MagazineInfo(){

    }
    /**
     * Mirrors writeToParcel above field for field; reading out of step would shift every later
     * value into the wrong field.
     */
    protected MagazineInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        shoper = in.readString();
        price = in.readString();
        spec = in.readString();
        time = in.readString();
        cover = in.readString();
        info = in.readString();
        publishTimeDesc = in.readString();
        startTimeDesc = in.readString();
        endTimeDesc = in.readString();
    }

    public static final Creator<MagazineInfo> CREATOR = new Creator<MagazineInfo>() {
        @Override
        public MagazineInfo createFromParcel(Parcel in) {
            return new MagazineInfo(in);
        }

        @Override
        public MagazineInfo[] newArray(int size) {
            return new MagazineInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
