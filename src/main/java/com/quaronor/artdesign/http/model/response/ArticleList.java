/*
 * Models one page of an article list as Gson reads it: a has-more flag, a count and a list of
 * article entries. Each entry may carry a gallery of images and, for a topic, a nested list of
 * further entries of the same type. Entries and gallery items are Parcelable, but the page wrapper
 * is not. Each Parcelable class reads fields in the same order it writes them. Helper getters pick
 * the cover, parse the category id and read the topic flag.
 */
package com.quaronor.artdesign.http.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public class ArticleList
{
    /**
     * An int flag where 0 means there is no further page.
     */
    @SerializedName(value = "is_next")
    public int isNext;

    @SerializedName(value = "list")
    public List<ArticleListData> list;

    @SerializedName(value = "count")
    public String count;

    /**
     * Has no annotation, so Gson matches it by the field name "page". It keeps -1 unless the JSON
     * or a caller sets it.
     */
    public int page = -1;

    /**
     * Any nonzero isNext counts as more data. For example, 1 and -1 both return true, and only 0
     * returns false.
     */
    public boolean hasMoreData()
    {
        return isNext != 0;
    }


    /**
     * One article entry. It is static so that Gson and the Parcel CREATOR can build it without an
     * enclosing ArticleList.
     */
    public static class ArticleListData implements Parcelable
    {
        /**
         * Accepts the id under either key. If a JSON object has both, Gson keeps the one it reads
         * last.
         */
        @SerializedName(value = "article_id", alternate={"id"})
        public String articleId;//文章id

        @SerializedName(value = "category_id")
        public String category_id;

        @SerializedName(value = "cover")
        public String cover;//缩略图

        @SerializedName(value = "cover_link")
        public String cover_link;


        @SerializedName(value = "title")
        public String title;//文章标题

        @SerializedName(value = "info")
        public String info;//文章描述

        @SerializedName(value = "author")
        public String author;//文章作者

        @SerializedName(value = "comment_sum")
        public String commentSum;//评论数

        @SerializedName(value = "publish_time")
        public String publishTime;//发表时间

        @SerializedName(value = "publish_time_desc")
        public String publishTimeDesc;

        /**
         * Here the display type is parsed as an int: 1 single image, 2 three images, 3 large
         * image, 4 video. ArticleContent keeps the same key as a string.
         */
        @SerializedName(value = "show_type")
        public int type;//文章的类型（1表示单图，2表示3图，3表示大图，4表示视频)

        /**
         * Images for multi-image layouts. Gson leaves this null when the key is absent.
         */
        @SerializedName(value = "gallery")
        public List<ArticleSimpleDataGallery> gallery;

        @SerializedName(value = "video_path")
        public String videoPath;//视频地址

        @SerializedName(value = "click")
        public String click;

        @SerializedName(value = "zan_num")
        public String zanNum;

        //是否属于专题(1表示属于)
        @SerializedName(value = "is_zhuanti")
        public String is_zhuanti;

        /**
         * Prefers cover. When TextUtil.isEmpty reports cover as empty, it returns cover_link
         * instead, which may itself be null.
         */
        public String getCover()
        {
            if (!TextUtil.isEmpty(cover))
            {
                return cover;
            } else
            {
                return cover_link;
            }
        }

        /**
         * Articles grouped under a topic, using this same class, so a topic entry nests further
         * entries.
         */
        @SerializedName(value = "zhuanti_article")
        public List<ArticleListData> zhuantiArticles;

        /**
         * Only the exact string "1" marks a topic. A null, "0" or " 1" returns false.
         */
        public boolean isZhuanti()
        {
            return "1".equals(is_zhuanti);
        }

        /**
         * Returns -1 when category_id is null or empty. A non-numeric value such as "abc" makes
         * Integer.parseInt throw NumberFormatException.
         */
        public int getCategoryId()
        {
            return TextUtils.isEmpty(category_id) ? -1 : Integer.parseInt(category_id);
        }


        public ArticleListData()
        {
        }

        /**
         * Reads fields in the order writeToParcel writes them. The int type sits between
         * publishTimeDesc and the gallery list.
         */
        protected ArticleListData(Parcel in)
        {
            articleId = in.readString();
            category_id = in.readString();
            cover = in.readString();
            cover_link = in.readString();
            title = in.readString();
            info = in.readString();
            author = in.readString();
            commentSum = in.readString();
            publishTime = in.readString();
            publishTimeDesc = in.readString();
            type = in.readInt();
            // Rebuilds the gallery with ArticleSimpleDataGallery's CREATOR. A list written as null
            // comes back as null.
            gallery = in.createTypedArrayList(ArticleSimpleDataGallery.CREATOR);
            videoPath = in.readString();
            click = in.readString();
            zanNum = in.readString();
            is_zhuanti = in.readString();
            // Uses this class's own CREATOR, so nested topic articles are read back recursively,
            // however deep the nesting goes.
            zhuantiArticles = in.createTypedArrayList(CREATOR);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Writes fields in the same order the Parcel constructor reads them. Any new field must be
         * added to both at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(articleId);
            dest.writeString(category_id);
            dest.writeString(cover);
            dest.writeString(cover_link);
            dest.writeString(title);
            dest.writeString(info);
            dest.writeString(author);
            dest.writeString(commentSum);
            dest.writeString(publishTime);
            dest.writeString(publishTimeDesc);
            dest.writeInt(type);
            dest.writeTypedList(gallery);
            dest.writeString(videoPath);
            dest.writeString(click);
            dest.writeString(zanNum);
            dest.writeString(is_zhuanti);
            dest.writeTypedList(zhuantiArticles);
        }

        public static final Parcelable.Creator<ArticleListData> CREATOR = new Parcelable.Creator<ArticleListData>()
        {
            @Override
            public ArticleListData createFromParcel(Parcel in)
            {
                return new ArticleListData(in);
            }

            @Override
            public ArticleListData[] newArray(int size)
            {
                return new ArticleListData[size];
            }
        };

        /**
         * One gallery image with its sort position, path, ids, name, description and type, all
         * read from JSON.
         */
        public static class ArticleSimpleDataGallery implements Parcelable
        {
            @SerializedName(value = "sort")
            public int sort;

            @SerializedName(value = "path")
            public String path;

            @SerializedName(value = "id")
            public String id;

            @SerializedName(value = "relation_id")
            public String relationId;

            @SerializedName(value = "name")
            public String name;

            @SerializedName(value = "desc")
            public String desc;

            @SerializedName(value = "type")
            public String type;

            @Override
            public int describeContents()
            {
                return 0;
            }

            /**
             * Writes sort first as an int and then six strings. The Parcel constructor reads them
             * back in that order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                dest.writeInt(this.sort);
                dest.writeString(this.path);
                dest.writeString(this.id);
                dest.writeString(this.relationId);
                dest.writeString(this.name);
                dest.writeString(this.desc);
                dest.writeString(this.type);
            }

            public ArticleSimpleDataGallery()
            {
            }

            protected ArticleSimpleDataGallery(Parcel in)
            {
                this.sort = in.readInt();
                this.path = in.readString();
                this.id = in.readString();
                this.relationId = in.readString();
                this.name = in.readString();
                this.desc = in.readString();
                this.type = in.readString();
            }

            public static final Parcelable.Creator<ArticleSimpleDataGallery> CREATOR = new Parcelable.Creator<ArticleSimpleDataGallery>()
            {
                @Override
                public ArticleSimpleDataGallery createFromParcel(Parcel source)
                {
                    return new ArticleSimpleDataGallery(source);
                }

                @Override
                public ArticleSimpleDataGallery[] newArray(int size)
                {
                    return new ArticleSimpleDataGallery[size];
                }
            };
        }

    }
}
