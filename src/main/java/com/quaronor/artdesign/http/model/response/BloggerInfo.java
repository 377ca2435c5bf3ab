/*
 * Models a blogger's profile as Gson reads it: name, avatar, fan and follow counts, the viewer's
 * follow state and an embedded ArticleList of their posts. The follow state is kept as an int and
 * read or set as a boolean through PhpTypeUtils.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;
import com.quaronor.artdesign.utils.PhpTypeUtils;

public class BloggerInfo
{
    @SerializedName(value = "username")
    public String userName;

    @SerializedName(value = "fans_num")
    public String fansNum;

    /**
     * 0未关注(默认) 1已关注 2互相关注
     */
    @SerializedName(value = "is_follow")
    public int isFollow;

    @SerializedName(value = "headimg")
    public String headimg;

    @SerializedName(value = "follow_num")
    public String followNum;

    @SerializedName(value = "articlelist")
    public ArticleList articlelist;

    public boolean isFollow()
    {
        return PhpTypeUtils.castInt2Boolean(isFollow);
    }
    /**
     * Overwrites the stored int with PhpTypeUtils.castBoolean2Int's encoding of the boolean. A
     * previously received mutual-follow value of 2 is therefore replaced.
     */
    public void setIsFollow(boolean isFollow)
    {
        this.isFollow = PhpTypeUtils.castBoolean2Int(isFollow);
    }

}
