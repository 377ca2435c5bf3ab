/*
 * Models one page of comments as Gson reads it: a count, a next-page marker and a list of comment
 * entries. Both the page and each entry can be passed between components as a Parcelable. Each
 * class's Parcel constructor reads fields in the same order its writeToParcel writes them. The
 * page writes its list with writeTypedList and reads it back with CommentData.CREATOR. Comment
 * entries accept alternate JSON keys for creation time, so one class fits more than one response
 * shape. The entries' getters check or convert numeric strings through PhpTypeUtils.
 */
package com.quaronor.artdesign.http.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quaronor.artdesign.utils.PhpTypeUtils;

import java.util.List;

public class CommentList implements Parcelable
{
    @SerializedName(value = "count")
    public String count;

    /**
     * Unlike the is_next flags in the other lists, this is a page marker where -1 signals the end.
     */
    @SerializedName(value = "next_page")
    public int nextPage;

    @SerializedName(value = "list")
    public List<CommentData> list;


    /**
     * Only -1 means no more data. A nextPage of 0 or 2 both return true.
     */
    public boolean hasMoreData()
    {
        return nextPage != -1;
    }


    /**
     * One comment: ids, content, author name and avatar, like count and creation time in raw and
     * descriptive form.
     */
    public static class CommentData implements Parcelable
    {
        /**
         * id : 3
         * article_id : 71
         * create_time : 1513166315
         * status : 1
         * content : 咯法拉盛发生了
         * pid : 0
         * uid : 3
         * zan_num : 1
         * address :
         * type : 1
         * create_time_desc : 一天前
         */

        @SerializedName(value = "id")
        public String id;

        @SerializedName(value = "article_id")
        public String articleId;

        /**
         * Reads the time from create_time or add_time. If both appear, Gson keeps the one it reads
         * last.
         */
        @SerializedName(value = "create_time", alternate = {"add_time"})
        public String createTime;

        @SerializedName(value = "status")
        public String status;

        @SerializedName(value = "content")
        public String content;

        @SerializedName(value = "pid")
        public String pid;

        @SerializedName(value = "uid")
        public String uid;

        @SerializedName(value = "zan_num")
        public String zanNum;

        @SerializedName(value = "address")
        public String address;

        @SerializedName(value = "type")
        public String type;

        /**
         * Pairs with createTime: the descriptive time comes from create_time_desc or
         * add_time_desc.
         */
        @SerializedName(value = "create_time_desc", alternate = {"add_time_desc"})
        public String createTimeDesc;

        @SerializedName(value = "username")
        public String username;

        @SerializedName(value = "headimg")
        public String headimg;

        /**
         * Only all-digit ids reach castString2Int. For example, "12" passes the check, while null,
         * "", "-3" and "1a" return 0 directly because the pattern allows no sign or letters.
         */
        public int getId()
        {
            if (!TextUtils.isEmpty(id) && id.matches("[\\d]+"))
            {
                return PhpTypeUtils.castString2Int(id);
            } else
            {
                return 0;
            }
        }

        /**
         * Unlike getId, passes zanNum to castString2Int without a digit check.
         */
        public int getZanNum()
        {
            return PhpTypeUtils.castString2Int(zanNum);
        }

        public CommentData()
        {
        }

        /**
         * Reads 13 strings in the same order that writeToParcel writes them.
         */
        protected CommentData(Parcel in)
        {
            id = in.readString();
            articleId = in.readString();
            createTime = in.readString();
            status = in.readString();
            content = in.readString();
            pid = in.readString();
            uid = in.readString();
            zanNum = in.readString();
            address = in.readString();
            type = in.readString();
            createTimeDesc = in.readString();
            username = in.readString();
            headimg = in.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(id);
            dest.writeString(articleId);
            dest.writeString(createTime);
            dest.writeString(status);
            dest.writeString(content);
            dest.writeString(pid);
            dest.writeString(uid);
            dest.writeString(zanNum);
            dest.writeString(address);
            dest.writeString(type);
            dest.writeString(createTimeDesc);
            dest.writeString(username);
            dest.writeString(headimg);
        }

        public static final Parcelable.Creator<CommentData> CREATOR = new Parcelable.Creator<CommentData>()
        {
            @Override
            public CommentData createFromParcel(Parcel in)
            {
                return new CommentData(in);
            }

            @Override
            public CommentData[] newArray(int size)
            {
                return new CommentData[size];
            }
        };
    }

    public CommentList()
    {
    }

    /**
     * Reads count, then nextPage, then the typed list, matching writeToParcel.
     */
    protected CommentList(Parcel in)
    {
        count = in.readString();
        nextPage = in.readInt();
        // Rebuilds each entry with CommentData.CREATOR. A list written as null comes back as null.
        list = in.createTypedArrayList(CommentData.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes count, nextPage and then the typed list. Moving any of them without changing the
     * constructor breaks the read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(count);
        dest.writeInt(nextPage);
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<CommentList> CREATOR = new Parcelable.Creator<CommentList>()
    {
        @Override
        public CommentList createFromParcel(Parcel in)
        {
            return new CommentList(in);
        }

        @Override
        public CommentList[] newArray(int size)
        {
            return new CommentList[size];
        }
    };
}
