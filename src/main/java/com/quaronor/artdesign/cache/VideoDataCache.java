package com.quaronor.artdesign.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;
import android.util.SparseArray;

import com.chemanman.lib_mgson.MGson;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quaronor.artdesign.http.model.response.ArticleContent;
import com.quaronor.artdesign.http.model.response.VideoInfo;
import com.quaronor.artdesign.utils.ACache;

import java.util.ArrayList;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * Static-only holder for video lists per type. init must run before use.
 */
public enum VideoDataCache {

    ;

    final static String             KEY_ACTICLE_TYPE    = "video_type_";

    static ACache articleCache = null;
    static Gson gson = MGson.newGson();

    static String getKeyVideoType(int id) {
        return getKeyVideoType(String.valueOf(id));
    }

    static String getKeyVideoType(String idString) {
        // For example, type 3 gives "video_type_3".
        return String.format("%1$s%2$s", KEY_ACTICLE_TYPE, idString);
    }

    static void init(Context application) {
        articleCache = ACache.get(application, "video");
    }

    //---------------------------------- 缓存文章类 ------------------------------

    private static SparseArray<List<VideoInfo>> articleDatas = new SparseArray<>();
    /**
     * At most 1024 entries kept only in memory, keyed by articleId and separate from the other
     * caches.
     */
    private static LruCache<String, ArticleContent> articleContentLruCache = new LruCache<String, ArticleContent>(1024);

    /**
     * A non-null list replaces both copies, even if it is empty. The caller's list reference is
     * kept in memory.
     */
    public static void refreshVideoData(int type, @Nullable List<VideoInfo> articleList) {
        if (articleList != null) {
            articleDatas.put(type, articleList);
            articleCache.put(getKeyVideoType(type), gson.toJson(articleList));
        }
    }

    /**
     * Null or empty pages change nothing.
     */
    public static void loadmodeVideoData(int type, @Nullable List<VideoInfo> articleList) {
        if (articleList != null && articleList.size() > 0) {
            List<VideoInfo> cacheArticleList = articleDatas.get(type);
            if (cacheArticleList != null && cacheArticleList.size() > 0) {
                // The merge happens on a copy that replaces the stored list at the end.
                List<VideoInfo> tmpArticleDatas = new ArrayList(cacheArticleList);
                List<VideoInfo> addingList = new ArrayList<>(articleList);
                List<VideoInfo> removeingList = new ArrayList<VideoInfo>();
                // Incoming videos whose id matches a non-empty cached id are dropped, and the rest
                // are appended. For example, cached 1,2 plus a page with 2,5 gives 1,2,5.
                for (VideoInfo oritem : addingList) {
                    String id = oritem.id;
                    for (VideoInfo item : tmpArticleDatas) {
                        String id2 = item.id;
                        if (!TextUtil.isEmpty(id2) && id2.equals(id)) {
                            removeingList.add(oritem);
                            break;
                        }
                    }
                }
                addingList.removeAll(removeingList);
                tmpArticleDatas.addAll(addingList);
                articleDatas.put(type, tmpArticleDatas);
                articleCache.put(getKeyVideoType(type), gson.toJson(tmpArticleDatas));
            } else {
                articleDatas.put(type, articleList);
                articleCache.put(getKeyVideoType(type), gson.toJson(articleList));
            }
        }
    }

    public @NonNull
    static ArrayList<VideoInfo> getArticleByCid(int cid) {
        List<VideoInfo> articleList = articleDatas.get(cid);
        // Disk fallback. Each miss parses again because memory is not filled, and a missing key
        // gives an empty list.
        if (articleList == null) {
            articleList = new ArrayList<>();
            try {
                String key = getKeyVideoType(cid);
                String string = articleCache.getAsString(key);
                List<VideoInfo> temp = gson.fromJson(string, new TypeToken<List<VideoInfo>>(){}.getType());
                if(temp != null && temp.size() > 0) {
                    articleList.addAll(temp);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // Returns a copy, so the cached list cannot be changed through it.
        return new ArrayList<>(articleList);
    }

    public static void putArticleContent(@NonNull ArticleContent articleContent) {
        articleContentLruCache.put(articleContent.articleId, articleContent);
    }

    public static ArticleContent getArticleContent(@NonNull String articleId) {
        return articleContentLruCache.get(articleId);
    }

}
