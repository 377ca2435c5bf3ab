/*
 * Holds favorites endpoints for two controllers, articles under "collect/" and videos under
 * "VideoCollect/", each prefix computed once from the base path.
 */
package com.quaronor.artdesign.http.url;

public class CollectUrl extends Url {
    /**
     * Prefix for article favorites; the list, web list, add and delete endpoints all hang off it.
     */
    static final String ArticleControllerPath = getBasePath() + "collect/";
    public static final String getArticlelist = ArticleControllerPath + "getlist";//文章收藏列表
    public static final String rearticle = ArticleControllerPath + "rearticle";//文章网页列表
    public static final String add = ArticleControllerPath + "add";//添加收藏
    public static final String deleteArticleList = ArticleControllerPath + "del";//文章删除
    static final String VideoControllerPath = getBasePath() + "VideoCollect/";
    public static final String getVideoList = VideoControllerPath + "getlist";//视频收藏列表
    public static final String deleteVideoList = getBasePath() + "videoCollect/del";//视频删除
}
