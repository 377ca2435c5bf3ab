/*
 * Holds one event record read by Gson. Scalar fields stay as the raw strings the server sends,
 * data keeps whatever JSON shape arrives, content holds ContentPart body blocks and gallery holds
 * a list of strings. getPrice, getStartTime and getEndTime convert the raw strings through
 * PhpTypeUtils on every call, so the fields themselves are never rewritten. The class and its
 * nested ContentPart and ImglistBean are Parcelable; each level writes its children through their
 * own writeToParcel and rebuilds them through their CREATOR. Each writeToParcel and its Parcel
 * constructor must handle fields in the same order, because a Parcel is read back strictly in
 * sequence.
 */
package com.quaronor.artdesign.http.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quaronor.artdesign.utils.PhpTypeUtils;

import java.util.List;

public class ConventionContent implements Parcelable {

    /**
     * id : 5723
     * title : 3333
     * num_limit : 30
     * start_time : 1511510400
     * start_time_desc : 5月26日 星期天 10:30
     * end_time : 1512374399
     * end_time_desc : 12月4日 星期一 11:29
     * address : 测试会场地址2
     * create_time : 2016-11-03 16:11:24
     * opt_info : 测试会场名称2
     * book_start_time : 1478162400
     * book_end_time : 1512374399
     * meetattr : 2
     * type : 2
     * category_id : 1
     * is_check : 1
     * is_top : 0
     * data : []
     * update_time : 2016-11-10 16:32:38
     * look_count : 526
     * sms_title : [艺术设计]【ART】提醒您，您预约的3333活动即将开始，请做好参会准备。
     * is_delete : 0
     * is_checkin : 0
     * is_hot : 1
     * ticket_sum : 0
     */

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    /**
     * Body blocks in the order the server lists them; ContentPart's TYPE_ constants name the type
     * strings seen in the sample data.
     */
    @SerializedName("content")
    public List<ContentPart> content;
    @SerializedName("tips")
    public String tips;
    @SerializedName("gallery")
    public List<String> gallery;
    @SerializedName("num_limit")
    public String numLimit;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("start_time_desc")
    public String startTimeDesc;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("end_time_desc")
    public String endTimeDesc;
    @SerializedName("address")
    public String address;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("opt_info")
    public String optInfo;
    @SerializedName("book_start_time")
    public String bookStartTime;
    @SerializedName("book_end_time")
    public String bookEndTime;
    @SerializedName("meetattr")
    public String meetattr;
    @SerializedName("type")
    public String type;
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("is_check")
    public String isCheck;
    @SerializedName("cover")
    public String cover;
    @SerializedName("is_top")
    public String isTop;
    /**
     * Kept as Gson reads it: the server sends a list here (data : [] above) or a string.
     */
    @SerializedName("data")
    public Object data;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("look_count")
    public String lookCount;
    @SerializedName("sms_title")
    public String smsTitle;
    @SerializedName("is_delete")
    public String isDelete;
    @SerializedName("is_checkin")
    public String isCheckin;
    @SerializedName("is_hot")
    public String isHot;
    @SerializedName("grid")
    public String grid;
    @SerializedName("ticket_sum")
    public String ticketSum;
    @SerializedName("price")
    public String price;
    @SerializedName("publish_time")
    public String publishTime;
    @SerializedName("publish_time_desc")
    public String publishTimeDesc;

    /**
     * Converts the raw price string through PhpTypeUtils.castString2double on each call; price
     * itself stays a string, so the Parcel code carries it unchanged.
     */
    public double getPrice() {
        return PhpTypeUtils.castString2double(price);
    }

    /**
     * Parsed on each call from the raw start_time string, such as 1511510400 in the sample above;
     * startTimeDesc holds the server's separate display text and is not derived from it.
     */
    public long getStartTime(){
        return PhpTypeUtils.parseTime(startTime);
    }

    /**
     * Same conversion as getStartTime, applied to the raw end_time string.
     */
    public long getEndTime(){
        return PhpTypeUtils.parseTime(endTime);
    }

    public static class ContentPart implements Parcelable {

        /**
         * type : title
         * value : 活动流程
         * imglist:[{
         *     "path"://path
         *     "desc"://作品描述
         * }]
         * showtype:4//显示类型，1类型只有一种，4是一个四个选择
         */
        public static final String TYPE_IMG = "img";
        public static final String TYPE_TEXT = "txt";
        public static final String TYPE_TITLE = "title";

        /**
         * Numeric showtype values, matching what getShowtype returns for "1" and "4"; getShowtype
         * gives -1 when showtype is missing or not all digits.
         */
        public static final int IMG_SHOW_TYPE_1 = 1;
        public static final int IMG_SHOW_TYPE_MORE = 4;
        @SerializedName("type")
        public String type;
        @SerializedName("value")
        public String value;
        @SerializedName("imglist")
        public List<ImglistBean> imglist;
        @SerializedName("showtype")
        public String showtype;

        /**
         * matches requires the whole string to be digits, so "4" gives 4, while null, "", "-1" and
         * " 4" all give -1. A digit string too long for int, such as "99999999999", passes the
         * check and makes Integer.parseInt throw NumberFormatException.
         */
        public int getShowtype() {
            if (TextUtils.isEmpty(showtype) || !showtype.matches("[\\d]+")) {
                return -1;
            }
            return Integer.parseInt(showtype);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the order type, value, showtype, imglist, which differs from the
            // declaration order. The Parcel constructor reads in this same order, and reordering
            // either side alone would put one field's data into another.
            dest.writeString(this.type);
            dest.writeString(this.value);
            dest.writeString(this.showtype);
            dest.writeTypedList(this.imglist);
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-arg
         * constructor; it leaves every field null for Gson or callers to fill.
         */
        public ContentPart() {
        }

        protected ContentPart(Parcel in) {
            this.type = in.readString();
            this.value = in.readString();
            this.showtype = in.readString();
            this.imglist = in.createTypedArrayList(ImglistBean.CREATOR);
        }

        /**
         * Android looks up this static field by the name CREATOR when unparceling, and
         * ConventionContent's Parcel constructor passes it to createTypedArrayList to rebuild the
         * content list.
         */
        public static final Creator<ContentPart> CREATOR = new Creator<ContentPart>() {
            @Override
            public ContentPart createFromParcel(Parcel source) {
                return new ContentPart(source);
            }

            @Override
            public ContentPart[] newArray(int size) {
                return new ContentPart[size];
            }
        };

        public static class ImglistBean implements Parcelable {
            @SerializedName("path")
            public String path;
            @SerializedName("desc")
            public String desc;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // path then desc; the Parcel constructor reads the two strings back in that order.
                dest.writeString(this.path);
                dest.writeString(this.desc);
            }

            public ImglistBean() {
            }

            protected ImglistBean(Parcel in) {
                this.path = in.readString();
                this.desc = in.readString();
            }

            public static final Creator<ImglistBean> CREATOR = new Creator<ImglistBean>() {
                @Override
                public ImglistBean createFromParcel(Parcel source) {
                    return new ImglistBean(source);
                }

                @Override
                public ImglistBean[] newArray(int size) {
                    return new ImglistBean[size];
                }
            };
        }
    }

    /**
     * Required because the Parcel constructor would otherwise leave the class without a no-arg
     * constructor for building empty instances.
     */
    public ConventionContent() {}



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in declaration order, except content and gallery, which are moved to the
        // end. The Parcel constructor repeats this exact sequence, so a new field must be added at
        // the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.tips);
        dest.writeString(this.numLimit);
        dest.writeString(this.startTime);
        dest.writeString(this.startTimeDesc);
        dest.writeString(this.endTime);
        dest.writeString(this.endTimeDesc);
        dest.writeString(this.address);
        dest.writeString(this.createTime);
        dest.writeString(this.optInfo);
        dest.writeString(this.bookStartTime);
        dest.writeString(this.bookEndTime);
        dest.writeString(this.meetattr);
        dest.writeString(this.type);
        dest.writeString(this.categoryId);
        dest.writeString(this.isCheck);
        dest.writeString(this.cover);
        dest.writeString(this.isTop);
        // writeValue tags data with its runtime kind, so a list, a string or null comes back as
        // the same kind through readValue in the Parcel constructor.
        dest.writeValue(this.data);
        dest.writeString(this.updateTime);
        dest.writeString(this.lookCount);
        dest.writeString(this.smsTitle);
        dest.writeString(this.isDelete);
        dest.writeString(this.isCheckin);
        dest.writeString(this.isHot);
        dest.writeString(this.grid);
        dest.writeString(this.ticketSum);
        dest.writeString(this.price);
        dest.writeString(this.publishTime);
        dest.writeString(this.publishTimeDesc);
        // Each ContentPart writes itself through its own writeToParcel, in the order its Parcel
        // constructor expects.
        dest.writeTypedList(this.content);
        dest.writeStringList(this.gallery);
    }

    protected ConventionContent(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.tips = in.readString();
        this.numLimit = in.readString();
        this.startTime = in.readString();
        this.startTimeDesc = in.readString();
        this.endTime = in.readString();
        this.endTimeDesc = in.readString();
        this.address = in.readString();
        this.createTime = in.readString();
        this.optInfo = in.readString();
        this.bookStartTime = in.readString();
        this.bookEndTime = in.readString();
        this.meetattr = in.readString();
        this.type = in.readString();
        this.categoryId = in.readString();
        this.isCheck = in.readString();
        this.cover = in.readString();
        this.isTop = in.readString();
        // readValue uses the class loader given here to resolve any class that writeValue
        // recorded.
        this.data = in.readValue(getClass().getClassLoader());
        this.updateTime = in.readString();
        this.lookCount = in.readString();
        this.smsTitle = in.readString();
        this.isDelete = in.readString();
        this.isCheckin = in.readString();
        this.isHot = in.readString();
        this.grid = in.readString();
        this.ticketSum = in.readString();
        this.price = in.readString();
        this.publishTime = in.readString();
        this.publishTimeDesc = in.readString();
        this.content = in.createTypedArrayList(ContentPart.CREATOR);
        this.gallery = in.createStringArrayList();
    }

    public static final Creator<ConventionContent> CREATOR = new Creator<ConventionContent>() {
        @Override
        public ConventionContent createFromParcel(Parcel source) {
            return new ConventionContent(source);
        }

        @Override
        public ConventionContent[] newArray(int size) {
            return new ConventionContent[size];
        }
    };
}
