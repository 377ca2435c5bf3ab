/*
 * Models the detail of one article as Gson reads it from JSON, including counts, flags and the
 * viewer's follow, collect, like and zan state. Most values arrive as strings and the four viewer
 * flags as ints. Small getters convert them through PhpTypeUtils. The same object can also travel
 * between Android components as a Parcelable. The constructor that reads a Parcel and
 * writeToParcel must keep the same field order. The author uid is also accepted under the key
 * "uid".
 */
package com.quaronor.artdesign.http.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quaronor.artdesign.utils.PhpTypeUtils;

/**
 * 文章详情
 */
public class ArticleContent implements Parcelable
{
    @SerializedName(value = "title")
    public String title;

    //文章链接(该链接为对应该文章的链接)
    @SerializedName(value = "h5url")
    public String h5url;

    @SerializedName(value = "create_time")
    public String createTime;

    @SerializedName(value = "category_id")
    public String categoryId;

//    0表示否，1表示是
    @SerializedName(value = "is_top")
    public String isTop;

    //    0表示否，1表示是
    @SerializedName(value = "is_hot")
    public String isHot;

    //    0表示隐藏，1表示显示
    @SerializedName(value = "is_show")
    public String isShow;

    //    0表示否，1表示是
    @SerializedName(value = "is_original")
    public String isOriginal;

    //    点击量
    @SerializedName(value = "click")
    public String click;

    //作者
    @SerializedName(value = "author")
    public String author;

    //编辑
    @SerializedName(value = "editor")
    public String editor;

    @SerializedName(value = "headimg")
    public String headimg;

    @SerializedName(value = "publish_time")
    public String publishTime;

    //作者的uid
    @SerializedName(value = "author_uid", alternate = "uid")
    public String authorUid;
    //    评论数
    @SerializedName(value = "comment_sum")
    public String commentSum;

    //点赞数
    @SerializedName(value = "like_sum")
    public String likeSum;

    //    展示类型（1代表单图，2代替3图，3代表大图，4代表视频）
    @SerializedName(value = "show_type")
    public String showType;

    @SerializedName(value = "article_id")
    public String articleId;

    @SerializedName(value = "publish_time_desc")
    public String publishTimeDesc;

    //是否已关注
    @SerializedName(value = "follow")
    public int isFollow;

    //是否收藏
    @SerializedName(value = "collect")
    public int isCollect;

    //是否点过喜欢
    @SerializedName(value = "like")
    public int isLike;

    /**
     * Like follow, collect and like, the zan state is an int flag, not a boolean.
     */
    @SerializedName(value = "zan")
    public int isZan;



    /**
     * Converts the int flag with PhpTypeUtils.castInt2Boolean and does not compare it against a
     * fixed value here.
     */
    public boolean isFollow()
    {

        return PhpTypeUtils.castInt2Boolean(isFollow);
    }

    public boolean isCollect()
    {
        return PhpTypeUtils.castInt2Boolean((isCollect));
    }

    public boolean isLike()
    {
        return PhpTypeUtils.castInt2Boolean(isLike);
    }


    /**
     * commentSum and likeSum are stored as strings. This getter and getLikeSum convert them with
     * PhpTypeUtils.castString2Int on each call, and nothing is cached.
     */
    public int getCommentSum()
    {
        return PhpTypeUtils.castString2Int(commentSum);
    }

    public int getLikeSum()
    {
        return PhpTypeUtils.castString2Int(likeSum);
    }

    /**
     * A no-argument constructor, so Gson and callers can build an empty instance.
     */
    public ArticleContent()
    {
    }

    /**
     * Reads 19 strings and then 4 ints, in exactly the order writeToParcel writes them. If one
     * side gains, loses or reorders a field, every later value is read into the wrong field.
     */
    protected ArticleContent(Parcel in)
    {
        title = in.readString();
        h5url = in.readString();
        createTime = in.readString();
        categoryId = in.readString();
        isTop = in.readString();
        isHot = in.readString();
        isShow = in.readString();
        isOriginal = in.readString();
        click = in.readString();
        author = in.readString();
        editor = in.readString();
        headimg = in.readString();
        publishTime = in.readString();
        authorUid = in.readString();
        commentSum = in.readString();
        likeSum = in.readString();
        showType = in.readString();
        articleId = in.readString();
        publishTimeDesc = in.readString();
        isFollow = in.readInt();
        isCollect = in.readInt();
        isLike = in.readInt();
        isZan = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the strings first and then the int flags. The order must match the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

        dest.writeString(title);
        dest.writeString(h5url);
        dest.writeString(createTime);
        dest.writeString(categoryId);
        dest.writeString(isTop);
        dest.writeString(isHot);
        dest.writeString(isShow);
        dest.writeString(isOriginal);
        dest.writeString(click);
        dest.writeString(author);
        dest.writeString(editor);
        dest.writeString(headimg);
        dest.writeString(publishTime);
        dest.writeString(authorUid);
        dest.writeString(commentSum);
        dest.writeString(likeSum);
        dest.writeString(showType);
        dest.writeString(articleId);
        dest.writeString(publishTimeDesc);
        dest.writeInt(isFollow);
        dest.writeInt(isCollect);
        dest.writeInt(isLike);
        dest.writeInt(isZan);
    }

    /**
     * Android looks up this static CREATOR field to rebuild an ArticleContent, or an array of
     * them, from a Parcel.
     */
    public static final Parcelable.Creator<ArticleContent> CREATOR = new Parcelable.Creator<ArticleContent>()
    {
        @Override
        public ArticleContent createFromParcel(Parcel in)
        {
            return new ArticleContent(in);
        }

        @Override
        public ArticleContent[] newArray(int size)
        {
            return new ArticleContent[size];
        }
    };
}
