/*
 * Holds one paper record parsed by Gson, including a list of review notes (Advise) and an attached
 * Content, and carries the whole tree between Android components as a Parcelable. The integer
 * status, examineStatus and paperType fields are the stored form; the getters wrap them in
 * AppealStatus, ExamineStatus and PaperType through each type's parse, and the setters write the
 * value back. writeToParcel and the Parcel constructor must keep the same sequence. Each nested
 * class supplies a CREATOR, used directly for the advise list and found through the class loader
 * for content.
 */
package com.quaronor.artdesign.http.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quaronor.artdesign.http.model.request.AppealStatus;
import com.quaronor.artdesign.http.model.request.ExamineStatus;
import com.quaronor.artdesign.http.model.request.PaperType;

import java.util.List;

public class PaperInfo implements Parcelable {

    @SerializedName("paper_id")
    public int paperId;
    @SerializedName("paper_sn")
    public String paperSn;
    @SerializedName("title")
    public String title;
    @SerializedName("paper_type")
    public int paperType; //1.论文投审稿//2.国际期刊推荐//3.万方+北理顶刊
    @SerializedName("uid")
    public String uid;
    @SerializedName("add_time")
    public String addTime;
    @SerializedName("phone")
    public String phone;
    @SerializedName("email")
    public String email;
    @SerializedName("address")
    public String address;
    @SerializedName("company")
    public String company;
    @SerializedName("job_title")
    public String jobTitle;
    @SerializedName("status")
    public int status = 0; // 审稿申诉状态 ; 0:无状态，1:待审核，2:已受理，3:已驳回
    @SerializedName("examine_status")
    public int examineStatus;//0:未送审 1:已送审,审稿中 2:审稿通过 3:退稿(建议修改） 4:退稿
    @SerializedName("price")
    public String price;
    @SerializedName("add_time_desc")
    public String addTimeDesc;
    @SerializedName("author")
    public String author;
    @SerializedName("advise")
    public List<Advise> advise;
    @SerializedName("content")
    public Content content;

    /**
     * Returns null when advise is null or index is at or past the end; a negative index passes the
     * size check and makes get throw IndexOutOfBoundsException. With two entries, index 1 returns
     * the second and index 2 returns null.
     */
    public Advise getAdvist(int index){
        if (this.advise != null && this.advise.size() > index){
            return this.advise.get(index);
        }
        return null;
    }

    /**
     * Delegates to AppealStatus.parse, so a status code it does not map is handled there, not
     * here.
     */
    public AppealStatus getAppealStatus(){
        return AppealStatus.parse(status);
    }
    /**
     * Stores only the numeric value; passing null throws NullPointerException at getValue.
     */
    public void setAppealStatus(AppealStatus appealStatus){
        this.status = appealStatus.getValue();
    }

    public ExamineStatus getExamineStatus(){
        return ExamineStatus.parse(examineStatus);
    }
    /**
     * Same pattern as setAppealStatus: the value lands in examineStatus, which writeToParcel sends
     * as an int.
     */
    public void setExamineStatus(ExamineStatus examineStatus){
        this.examineStatus = examineStatus.getValue();
    }

    public PaperType getPaperType(){
        return PaperType.parse(paperType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the fixed sequence the Parcel constructor reads: three ints interleaved with
     * strings, then the advise list, then content last. writeTypedList records a null list as a -1
     * length, and writeParcelable writes content's class name before its data so the reader can
     * find its CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(paperId);
        dest.writeString(paperSn);
        dest.writeString(title);
        dest.writeInt(paperType);
        dest.writeString(uid);
        dest.writeString(addTime);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(company);
        dest.writeString(jobTitle);
        dest.writeInt(status);
        dest.writeInt(examineStatus);
        dest.writeString(price);
        dest.writeString(addTimeDesc);
        dest.writeString(author);
        dest.writeTypedList(advise);
        dest.writeParcelable(content, flags);
    }
    public PaperInfo() {
    }

    /**
     * Reads back in writeToParcel's sequence; createTypedArrayList returns null for a list written
     * as null, and readParcelable needs Content's class loader to locate Content.CREATOR.
     */
    protected PaperInfo(Parcel in) {
        paperId = in.readInt();
        paperSn = in.readString();
        title = in.readString();
        paperType = in.readInt();
        uid = in.readString();
        addTime = in.readString();
        phone = in.readString();
        email = in.readString();
        address = in.readString();
        company = in.readString();
        jobTitle = in.readString();
        status = in.readInt();
        examineStatus = in.readInt();
        price = in.readString();
        addTimeDesc = in.readString();
        author = in.readString();
        advise = in.createTypedArrayList(Advise.CREATOR);
        content = in.readParcelable(Content.class.getClassLoader());
    }

    public static final Creator<PaperInfo> CREATOR = new Creator<PaperInfo>() {
        @Override
        public PaperInfo createFromParcel(Parcel in) {
            return new PaperInfo(in);
        }

        @Override
        public PaperInfo[] newArray(int size) {
            return new PaperInfo[size];
        }
    };

    /**
     * One review note; addTime is an int, which holds a seconds timestamp such as the sample
     * 1558665718 because that is below 2147483647, and Gson fills it from a bare number or a
     * numeric string.
     */
    public static class Advise implements Parcelable {
        /**
         * id : 1
         * add_time : 1558665718
         * add_time_desc : 1558665718
         * content : 这里是审稿意见测试
         */

        @SerializedName("id")
        public int id;
        @SerializedName("add_time")
        public int addTime;
        @SerializedName("add_time_desc")
        public String addTimeDesc;
        @SerializedName("content")
        public String content;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.addTime);
            dest.writeString(this.addTimeDesc);
            dest.writeString(this.content);
        }

        public Advise() {
        }

        /**
         * Reads id, addTime, addTimeDesc and content in the order writeToParcel writes them.
         */
        protected Advise(Parcel in) {
            this.id = in.readInt();
            this.addTime = in.readInt();
            this.addTimeDesc = in.readString();
            this.content = in.readString();
        }

        public static final Creator<Advise> CREATOR = new Creator<Advise>() {
            @Override
            public Advise createFromParcel(Parcel source) {
                return new Advise(source);
            }

            @Override
            public Advise[] newArray(int size) {
                return new Advise[size];
            }
        };
    }

    /**
     * The attached file record; images_list is written with writeStringList and rebuilt with
     * createStringArrayList, which turns a null list back into null.
     */
    public static class Content implements Parcelable {

        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("author")
        public String author;
        @SerializedName("add_time")
        public String addTime;
        @SerializedName("file")
        public String file;
        @SerializedName("file_name")
        public String fileName;
        @SerializedName("file_img")
        public String fileImg;
        @SerializedName("file_img_name")
        public String fileImgName;
        @SerializedName("add_time_desc")
        public String addTimeDesc;
        @SerializedName("content_id")
        public String contentId;
        @SerializedName("images_list")
        public List<String> imagesList;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(author);
            dest.writeString(addTime);
            dest.writeString(file);
            dest.writeString(fileName);
            dest.writeString(fileImg);
            dest.writeString(fileImgName);
            dest.writeString(addTimeDesc);
            dest.writeString(contentId);
            dest.writeStringList(imagesList);
        }

        public Content() {
        }

        /**
         * Reads the ten strings in write order before the image list, which must stay last to
         * match writeToParcel.
         */
        protected Content(Parcel in) {
            id = in.readString();
            title = in.readString();
            author = in.readString();
            addTime = in.readString();
            file = in.readString();
            fileName = in.readString();
            fileImg = in.readString();
            fileImgName = in.readString();
            addTimeDesc = in.readString();
            contentId = in.readString();
            imagesList = in.createStringArrayList();
        }

        public static final Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel source) {
                return new Content(source);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };
    }


}
