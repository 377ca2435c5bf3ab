/*
 * Holds the state of a blogger application, a status code and an optional remark, and can be
 * passed between components as a Parcelable. One predicate per known code reports which state
 * applies. The Parcel constructor and writeToParcel use the same field order.
 */
package com.quaronor.artdesign.http.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BloggerStatus implements Parcelable
{
    /**
     * The four status codes the predicates compare against, from 0 to 3.
     */
    public static final int BLOGGER_STATE_UNSUBMIT = 0;
    public static final int BLOGGER_STATE_CHECK = 1;
    public static final int BLOGGER_STATE_PASS = 2;
    public static final int BLOGGER_STATE_UNPASS = 3;


    /**
     * status :0代表暂未提交申请，其他都有对应的状态
     */

    @SerializedName(value = "status")
    public int status = 0;

    @SerializedName(value = "remark")
    public String remark;


    /**
     * Each predicate checks for one exact code. A status outside 0 to 3, for example 5, makes all
     * four return false. If Gson gets no status key, the field keeps its initial 0 and reads as
     * unsubmitted.
     */
    public boolean isBloggerApplyUnSubmit()
    {
        return status == BLOGGER_STATE_UNSUBMIT;
    }

    public boolean isBloggerApplyCheck()
    {
        return BLOGGER_STATE_CHECK==status;
    }


    public boolean isBloggerApplyUnpass()
    {
        return BLOGGER_STATE_UNPASS == status;
    }

    public boolean isBloggerApplyPass()
    {
        return BLOGGER_STATE_PASS == status;
    }

    public BloggerStatus()
    {
    }

    /**
     * Reads status and then remark, matching the order in writeToParcel.
     */
    protected BloggerStatus(Parcel in)
    {
        this.status = in.readInt();
        this.remark = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.status);
        dest.writeString(this.remark);
    }

    public static final Parcelable.Creator<BloggerStatus> CREATOR = new Parcelable.Creator<BloggerStatus>()
    {
        @Override
        public BloggerStatus createFromParcel(Parcel source)
        {
            return new BloggerStatus(source);
        }

        @Override
        public BloggerStatus[] newArray(int size)
        {
            return new BloggerStatus[size];
        }
    };
}
