/*
 * Keeps article lists per category id in memory and writes each list as JSON to the ACache named
 * "article", and keeps article bodies in an in-memory LRU keyed by article id. refresh replaces a
 * category's list. loadMore appends a page and skips items whose articleId is already stored.
 * getArticleByCid reads memory first and falls back to the stored JSON. init must run before any
 * list call, because articleCache starts null.
 */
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
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.utils.ACache;

import java.util.ArrayList;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public enum ArticleDataCache {

    /**
     * No constants are declared, so the enum has no instances and serves only as a holder of
     * static members.
     */
    ;

    /**
     * Prefix for per-category keys; for example, category 3 gives "article_type_3".
     */
    final static String             KEY_ACTICLE_TYPE    = "article_type_";

    static ACache articleCache = null;
    static Gson gson = MGson.newGson();

    static String getKeyActicleType(int id) {
        return getKeyActicleType(String.valueOf(id));
    }

    static String getKeyActicleType(String idString) {
        return String.format("%1$s%2$s", KEY_ACTICLE_TYPE, idString);
    }

    static void init(Context application) {
        articleCache = ACache.get(application, "article");
    }

    //---------------------------------- 缓存文章类 ------------------------------

    private static SparseArray<List<ArticleList.ArticleListData>> articleDatas = new SparseArray<>();
    /**
     * With the default entry size of 1, the limit is 1024 entries, and the least recently used
     * entry is evicted first.
     */
    private static LruCache<String, ArticleContent> articleContentLruCache = new LruCache<String, ArticleContent>(1024);

    public static void refresh(int type, @Nullable List<ArticleList.ArticleListData> articleList) {
        if (articleList != null) {
            // The caller's list object itself is kept in memory, so later changes the caller makes
            // to it show up here, though not in the JSON copy.
            articleDatas.put(type, articleList);
            articleCache.put(getKeyActicleType(type), gson.toJson(articleList));
        }
    }

    public static void loadMore(int type, @Nullable List<ArticleList.ArticleListData> articleList) {
        if (articleList != null && articleList.size() > 0) {
            // Memory, or the disk copy when memory holds nothing for this type yet (after a
            // restart), so the new page is added to what is stored rather than replacing it.
            List<ArticleList.ArticleListData> cacheArticleList = getArticleByCid(type);
            // When nothing is stored for this type, the page simply becomes the list.
            if (cacheArticleList != null && cacheArticleList.size() > 0) {
                List<ArticleList.ArticleListData> tmpArticleDatas = new ArrayList(cacheArticleList);
                List<ArticleList.ArticleListData> addingList = new ArrayList<>(articleList);
                List<ArticleList.ArticleListData> removeingList = new ArrayList<ArticleList.ArticleListData>();
                // Drops incoming items whose articleId matches a stored one; stored items with a
                // null or empty id never match. For example, stored [a, b] plus page [b, c] gives
                // [a, b, c].
                for (ArticleList.ArticleListData oritem : addingList) {
                    String id = oritem.articleId;
                    for (ArticleList.ArticleListData item : tmpArticleDatas) {
                        String id2 = item.articleId;
                        if (!TextUtil.isEmpty(id2) && id2.equals(id)) {
                            removeingList.add(oritem);
                            break;
                        }
                    }
                }
                addingList.removeAll(removeingList);
                // Stored items stay first and new ones follow in page order.
                tmpArticleDatas.addAll(addingList);
                articleDatas.put(type, tmpArticleDatas);
                articleCache.put(getKeyActicleType(type), gson.toJson(tmpArticleDatas));
            } else {
                articleDatas.put(type, articleList);
                articleCache.put(getKeyActicleType(type), gson.toJson(articleList));
            }
        }
    }

    public @NonNull
    static ArrayList<ArticleList.ArticleListData> getArticleByCid(int cid) {
        List<ArticleList.ArticleListData> articleList = articleDatas.get(cid);
        if (articleList == null) {
            articleList = new ArrayList<ArticleList.ArticleListData>();
            try {
                String key = getKeyActicleType(cid);
                String json = articleCache.getAsString(key);
                // Gson returns null for null input, so a missing key yields an empty result. A
                // disk hit is not put back into articleDatas, so every miss reads the stored JSON
                // again.
                List<ArticleList.ArticleListData> stored = gson.fromJson(json, new TypeToken<List<ArticleList.ArticleListData>>(){}.getType());
                if(stored != null && stored.size() > 0) {
                    articleList.addAll(stored);
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON is logged and the method returns an empty list.
                e.printStackTrace();
            }
        }
        // The result is always a fresh copy, so changes a caller makes to it do not alter the
        // cache.
        return new ArrayList<>(articleList);
    }

    public static void putArticleContent(@NonNull ArticleContent articleContent) {
        // Replaces any earlier content with the same articleId; LruCache rejects a null key with a
        // NullPointerException.
        articleContentLruCache.put(articleContent.articleId, articleContent);
    }

    public static ArticleContent getArticleContent(@NonNull String articleId) {
        // Returns null when the id was never put or has been evicted.
        return articleContentLruCache.get(articleId);
    }

}
