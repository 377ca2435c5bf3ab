/*
 * Maps one page of live-room content: a LastBean marker with a refresh time and content id, a
 * count, a next_page value, and the entries as LiveContentBean. Each entry keeps mostly raw
 * strings and classifies itself by displayType into text-only, picture and video kinds. It holds
 * its comments in a nested CommentListBean and its video sources in Video and VideoConfig. Entries
 * also edit themselves in place: the like flag through PhpTypeUtils, a comma-joined text of liker
 * names, and the comment list through addComment. Every nested type is Parcelable, and each
 * writeToParcel must stay in step, field by field, with its Parcel constructor.
 */
package com.quaronor.artdesign.http.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quaronor.artdesign.utils.PhpTypeUtils;

import java.util.List;

public class LiveConentList {

    /**
     * count : 2
     * next_page : 1
     * last : {"last_refresh_time":"1529637880","last_content_id":"598"}
     */
    @SerializedName("last")
    public LastBean last;
    @SerializedName("count")
    public String count;
    @SerializedName("next_page")
    public int nextPage;
    @SerializedName("list")
    public List<LiveContentBean> liveContentList;

    public static class LiveContentBean implements Parcelable {
        /**
         *
         * id : 8796
         * room_id : 4131
         * user_id : 18
         * title : 又大不让大了
         * add_time : 1528253930
         * type : 2
         * is_show : 1
         * is_like : 0
         * like_list_desc :
         * comment_list : {"count":0,"next_page":"-1","list":[]}
         * add_time_desc : 8小时前
         * content_id : 8744
         * display_type : 0
         */
        @SerializedName("id")
        public String id;
        @SerializedName("room_id")
        public String roomId;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("author")
        public String author;
        @SerializedName("title")
        public String title;
        @SerializedName("add_time")
        public String addTime;
        @SerializedName("type")
        public String type;
        @SerializedName("is_show")
        public String isShow;
        /**
         * Kept as an int matching the JSON; isLike and setLike convert it through PhpTypeUtils.
         */
        @SerializedName("is_like")
        public int is_like;
        @SerializedName("display_type")
        public int displayType; //0:图文; 1-3:图片; 4:视频
        @SerializedName("like_list_desc")
        public String likeListDesc;
        @SerializedName("comment_list")
        public CommentListBean commentList;
        @SerializedName("add_time_desc")
        public String addTimeDesc;
        @SerializedName("content_id")
        public String contentId;
        @SerializedName("images")
        public List<String> images;
        @SerializedName("videos")
        public Video videos;

        /**
         * displayType 0 only. With isPic (1 to 3) and isVideo (4), this splits the known values;
         * any other value, such as 5 or -1, makes all three return false.
         */
        public boolean isContentOnly(){
            return displayType == 0;
        }
        public boolean isPic(){
            switch (displayType){
                case 1:
                case 2:
                case 3:
                    return true;
                 default:
                     return false;
            }
        }

        public boolean isLike() {
            return PhpTypeUtils.castInt2Boolean(is_like);
        }

        public void setLike(boolean isLike){
            this.is_like = PhpTypeUtils.castBoolean2Int(isLike);
        }

        public boolean isVideo(){
            return displayType == 4;
        }

        /**
         * id stays a string from JSON; this converts it through PhpTypeUtils.castString2Int on
         * each call, e.g. for "8796" in the sample.
         */
        public int getId(){
            return PhpTypeUtils.castString2Int(id);
        }

        /**
         * Builds a comma-joined text of names. When the text is null or empty, the name becomes
         * the whole text; otherwise it is appended after an ASCII comma, so adding "b" to "a"
         * gives "a,b". When the text already contains the name nothing changes, so adding "b" to
         * "a,b" keeps "a,b".
         */
        public void addLikeListDesc(String username){
            if (TextUtils.isEmpty(likeListDesc)){
                likeListDesc = username;
            }else {
                if (!likeListDesc.contains(username))
                    likeListDesc = likeListDesc + "," + username;
            }
        }

        /**
         * Removes one name together with one separator. For "a,b,c": removing "a" gives "b,c",
         * removing "c" gives "a,b", removing "b" gives "a,c". A lone "a" becomes "". Only whole
         * names match, so removing "an" leaves "anna,b" as it is.
         */
        public void removeLikeListDesc(String username) {
            // Null or empty text has nothing to remove, and returning here also keeps contains
            // from running on null.
            if (TextUtils.isEmpty(likeListDesc))
                return;

            if (!likeListDesc.contains(username))
                return;

            // A lone name must be matched first, because none of the later branches fits a text
            // without a separator; without this check, "a" would stay "a".
            if (likeListDesc.equals(username)) {
                likeListDesc = "";
            } else if (likeListDesc.startsWith(username + ",") || likeListDesc.startsWith(username + "，")) {
                // also drop the separator after the removed name
                likeListDesc = likeListDesc.substring(username.length() + 1);
            } else if (likeListDesc.endsWith("," + username) || likeListDesc.endsWith("，" + username)) {
                // Cuts the name and the one character before it. Both separator forms are a single
                // char, so for "a,bc" and "bc" the kept length is 4 - 1 - 2 = 1, leaving "a".
                likeListDesc = likeListDesc.substring(0, likeListDesc.length() - 1 - username.length());
            } else {
                // A middle name is removed together with its leading separator, which may be an
                // ASCII comma or a full-width comma; the separator after it must follow.
                likeListDesc = likeListDesc.replace(String.format(",%1$s,", username), ",");
                // Runs after the ASCII pass, so a text using only full-width commas, such as
                // "a，b，c", loses "b" here and becomes "a，c".
                likeListDesc = likeListDesc.replace(String.format("，%1$s，", username), "，");
            }
        }

        /**
         * Appends a CommentData with only username and content set to the nested list, leaving
         * count and nextPage unchanged. commentList and its commentList list must both be
         * non-null, or the call throws NullPointerException.
         */
        public void addComment(String username, String comment){
            CommentList.CommentData commentData = new CommentList.CommentData();
            commentData.username = username;
            commentData.content = comment;

            commentList.commentList.add(commentData);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in declaration order. commentList and videos go through writeParcelable,
            // which records the concrete class so the constructor's readParcelable can rebuild
            // each one with the matching class loader.
            dest.writeString(this.id);
            dest.writeString(this.roomId);
            dest.writeString(this.userId);
            dest.writeString(this.author);
            dest.writeString(this.title);
            dest.writeString(this.addTime);
            dest.writeString(this.type);
            dest.writeString(this.isShow);
            dest.writeInt(this.is_like);
            dest.writeInt(this.displayType);
            dest.writeString(this.likeListDesc);
            dest.writeParcelable(this.commentList, flags);
            dest.writeString(this.addTimeDesc);
            dest.writeString(this.contentId);
            dest.writeStringList(this.images);
            dest.writeParcelable(this.videos, flags);
        }

        /**
         * Needed alongside the Parcel constructor so entries can be built with no arguments.
         */
        public LiveContentBean() {
        }

        protected LiveContentBean(Parcel in) {
            this.id = in.readString();
            this.roomId = in.readString();
            this.userId = in.readString();
            this.author = in.readString();
            this.title = in.readString();
            this.addTime = in.readString();
            this.type = in.readString();
            this.isShow = in.readString();
            this.is_like = in.readInt();
            this.displayType = in.readInt();
            this.likeListDesc = in.readString();
            // The class loader passed here must be able to load CommentListBean, the class that
            // writeParcelable recorded.
            this.commentList = in.readParcelable(CommentListBean.class.getClassLoader());
            this.addTimeDesc = in.readString();
            this.contentId = in.readString();
            this.images = in.createStringArrayList();
            this.videos = in.readParcelable(Video.class.getClassLoader());
        }

        public static final Parcelable.Creator<LiveContentBean> CREATOR = new Parcelable.Creator<LiveContentBean>() {
            @Override
            public LiveContentBean createFromParcel(Parcel source) {
                return new LiveContentBean(source);
            }

            @Override
            public LiveContentBean[] newArray(int size) {
                return new LiveContentBean[size];
            }
        };

        /**
         * Comment page nested in an entry; its list uses CommentList.CommentData, whose CREATOR
         * rebuilds each comment when unparceling.
         */
        public static class CommentListBean implements Parcelable {
            /**
             * count : 0
             * next_page : -1
             * list : []
             */
            @SerializedName("count")
            public String count;
            @SerializedName("next_page")
            public int nextPage;
            @SerializedName("list")
            public List<CommentList.CommentData> commentList;

            public CommentListBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // count, nextPage, then the comments; the Parcel constructor reads the same three
                // in that order.
                dest.writeString(this.count);
                dest.writeInt(this.nextPage);
                dest.writeTypedList(this.commentList);
            }

            protected CommentListBean(Parcel in) {
                this.count = in.readString();
                this.nextPage = in.readInt();
                this.commentList = in.createTypedArrayList(CommentList.CommentData.CREATOR);
            }

            public static final Parcelable.Creator<CommentListBean> CREATOR = new Parcelable.Creator<CommentListBean>() {
                @Override
                public CommentListBean createFromParcel(Parcel source) {
                    return new CommentListBean(source);
                }

                @Override
                public CommentListBean[] newArray(int size) {
                    return new CommentListBean[size];
                }
            };


        }

        /**
         * A cover string plus a VideoConfig of two source strings keyed LD and SD; both levels are
         * Parcelable, so an entry carries its video when parceled.
         */
        public static class Video implements Parcelable {

            @SerializedName("cover")
            public String cover;
            @SerializedName("path")
            public VideoConfig path;

            public static class VideoConfig implements Parcelable {

                @SerializedName("LD")
                public String LD;
                @SerializedName("SD")
                public String SD;

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // LD then SD, matching the order of the Parcel constructor's reads.
                    dest.writeString(this.LD);
                    dest.writeString(this.SD);
                }

                public VideoConfig() {
                }

                protected VideoConfig(Parcel in) {
                    this.LD = in.readString();
                    this.SD = in.readString();
                }

                public static final Creator<VideoConfig> CREATOR = new Creator<VideoConfig>() {
                    @Override
                    public VideoConfig createFromParcel(Parcel source) {
                        return new VideoConfig(source);
                    }

                    @Override
                    public VideoConfig[] newArray(int size) {
                        return new VideoConfig[size];
                    }
                };
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.cover);
                // path goes through writeParcelable, so the Parcel constructor needs VideoConfig's
                // class loader to read it back.
                dest.writeParcelable(this.path, flags);
            }

            public Video() {
            }

            protected Video(Parcel in) {
                this.cover = in.readString();
                this.path = in.readParcelable(VideoConfig.class.getClassLoader());
            }

            public static final Creator<Video> CREATOR = new Creator<Video>() {
                @Override
                public Video createFromParcel(Parcel source) {
                    return new Video(source);
                }

                @Override
                public Video[] newArray(int size) {
                    return new Video[size];
                }
            };
        }
    }

    /**
     * Marker from the page's last object. lastRefreshTime is an int while lastContentId stays a
     * string, matching the writeInt/readInt and writeString/readString pairs in its Parcel code.
     */
    public static class LastBean implements Parcelable {
        /**
         * last_refresh_time : 1529637880
         * last_content_id : 598
         */

        @SerializedName("last_refresh_time")
        public int lastRefreshTime;
        @SerializedName("last_content_id")
        public String lastContentId;

        /**
         * Kept so Gson and callers can build an empty marker; without it, the Parcel constructor
         * would be the only one.
         */
        public LastBean() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.lastRefreshTime);
            dest.writeString(this.lastContentId);
        }

        protected LastBean(Parcel in) {
            this.lastRefreshTime = in.readInt();
            this.lastContentId = in.readString();
        }

        public static final Parcelable.Creator<LastBean> CREATOR = new Parcelable.Creator<LastBean>() {
            @Override
            public LastBean createFromParcel(Parcel source) {
                return new LastBean(source);
            }

            @Override
            public LastBean[] newArray(int size) {
                return new LastBean[size];
            }
        };
    }
}
