/*
 * Video item that Gson fills from JSON and that Android components pass along as a Parcelable. The
 * Parcel constructor reads fields in the same order writeToParcel writes them: nineteen strings,
 * then four ints, then three more strings, and last the nested list of related videos, which is
 * written and read recursively through CREATOR. The two boolean helpers read the int flags.
 */
package com.quaronor.artdesign.http.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoInfo implements Parcelable{

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("cover")
    public String cover;
    @SerializedName("info")
    public String info;
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("duration")
    public String duration;
    @SerializedName("click")
    public String click;
    @SerializedName("author")
    public String author;
    @SerializedName("uid")
    public String uid;
    @SerializedName("zan_num")
    public String zanNum;
    @SerializedName("collect_num")
    public String collectNum;
    @SerializedName("video_id")
    public String videoId;
    @SerializedName("publish_time")
    public String publishTime;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("vid")
    public String vid;
    @SerializedName("publish_time_desc")
    public String publishTimeDesc;
    @SerializedName("comment_sum")
    public String commentSum;
    @SerializedName("category_name")
    public String categoryName;
    @SerializedName("play_url")
    public String playUrl;
    //查看是否关注博主 1为关注 0为未关注
    @SerializedName("follow")
    public int follow;
    //文章点赞 1为点赞 0为没有点赞
    @SerializedName("like")
    public int like;
    //文章收藏 1为收藏 0为没有收藏
    @SerializedName("collect")
    public int collect;
    //作者点赞 1为点赞 0为没有点赞
    @SerializedName("zan")
    public int zan;

    @SerializedName("author_uid")
    public String authorUid;
    @SerializedName("headimg")
    public String headimg;
    @SerializedName("h5url")
    public String h5url;
    /**
     * Each entry is a full VideoInfo with its own otherlist, so the nesting depth of the parcel
     * follows the data.
     */
    @SerializedName("otherlist")
    public List<VideoInfo> otherlist;

    /**
     * True only for the value 1; 0, or any other number, counts as not followed, and the same rule
     * holds in isCollect.
     */
    public boolean isFollow() {
        return 1 == follow;
    }
    public boolean isCollect() {
        return 1 == collect;
    }

    /**
     * Gives Gson and callers a plain constructor alongside the Parcel one.
     */
    public VideoInfo() {

    }

    /**
     * Must mirror writeToParcel field for field: adding, removing or reordering a field on only
     * one side shifts every later read and scrambles the rebuilt object.
     */
    protected VideoInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        cover = in.readString();
        info = in.readString();
        categoryId = in.readString();
        duration = in.readString();
        click = in.readString();
        author = in.readString();
        uid = in.readString();
        zanNum = in.readString();
        collectNum = in.readString();
        videoId = in.readString();
        publishTime = in.readString();
        createTime = in.readString();
        vid = in.readString();
        publishTimeDesc = in.readString();
        commentSum = in.readString();
        categoryName = in.readString();
        playUrl = in.readString();
        // The four flags follow the string block; they travel as plain ints, so a flag absent from
        // the JSON is carried as 0.
        follow = in.readInt();
        like = in.readInt();
        collect = in.readInt();
        zan = in.readInt();

        authorUid = in.readString();
        headimg = in.readString();
        h5url = in.readString();
        // A null list written by writeTypedList comes back as null from createTypedArrayList, so
        // otherlist stays null across the round trip.
        otherlist = in.createTypedArrayList(VideoInfo.CREATOR);
    }

    /**
     * Rebuilds instances from a Parcel; the nested otherlist read also goes through this creator.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes strings, then ints, then the last strings and the list; the Parcel constructor
     * depends on exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(info);
        dest.writeString(categoryId);
        dest.writeString(duration);
        dest.writeString(click);
        dest.writeString(author);
        dest.writeString(uid);
        dest.writeString(zanNum);
        dest.writeString(collectNum);
        dest.writeString(videoId);
        dest.writeString(publishTime);
        dest.writeString(createTime);
        dest.writeString(vid);
        dest.writeString(publishTimeDesc);
        dest.writeString(commentSum);
        dest.writeString(categoryName);
        dest.writeString(playUrl);
        dest.writeInt(follow);
        dest.writeInt(like);
        dest.writeInt(collect);
        dest.writeInt(zan);
        dest.writeString(authorUid);
        dest.writeString(headimg);
        dest.writeString(h5url);
        // writeTypedList calls writeToParcel on each nested element, so related videos are written
        // after every scalar field.
        dest.writeTypedList(otherlist);
    }
}
