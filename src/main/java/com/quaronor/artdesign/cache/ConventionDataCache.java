/*
 * Keeps convention lists per category id in memory and writes each list as JSON to the ACache
 * named "convention", and keeps ArticleContent objects in an in-memory LRU keyed by articleId.
 * refreshConventionData replaces a category's list. loadmodeConventionData appends a page and
 * drops items whose id is already stored. getConventionByCid reads memory first and falls back to
 * the stored JSON. init must run first, because conventionCache starts null.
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
import com.quaronor.artdesign.http.model.response.ConventionList;
import com.quaronor.artdesign.utils.ACache;

import java.util.ArrayList;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public enum ConventionDataCache {

    /**
     * No constants are declared, so the enum only groups static members.
     */
    ;

    /**
     * For example, category 5 gives the key "convention_type_5".
     */
    final static String             KEY_CONVENTION_TYPE = "convention_type_";

    static ACache conventionCache = null;
    static Gson gson = MGson.newGson();

    static String getKeyConventionType(int id) {
        return getKeyConventionType(String.valueOf(id));
    }

    static String getKeyConventionType(String idString) {
        return String.format("%1$s%2$s", KEY_CONVENTION_TYPE, idString);
    }

    static void init(Context application) {
        conventionCache = ACache.get(application, "convention");
    }

    //---------------------------------- 缓存文章类 ------------------------------

    private static SparseArray<List<ConventionList.ConvertionListData>> conventionDatas = new SparseArray<>();
    /**
     * This LRU is separate from the one in ArticleDataCache, so content put here cannot be read
     * through that class. It keeps at most 1024 entries.
     */
    private static LruCache<String, ArticleContent> articleContentLruCache = new LruCache<String, ArticleContent>(1024);

    public static void refreshConventionData(int type, @Nullable List<ConventionList.ConvertionListData> conventionList) {
        if (conventionList != null) {
            // The caller's list object is stored in memory as it is, with no copy made.
            conventionDatas.put(type, conventionList);
            conventionCache.put(getKeyConventionType(type), gson.toJson(conventionList));
        }
    }

    public static void loadmodeConventionData(int type, @Nullable List<ConventionList.ConvertionListData> conventionList) {
        // A null or empty page changes nothing.
        if (conventionList != null && conventionList.size() > 0) {
            // Memory, or the disk copy when memory holds nothing for this type yet (after a
            // restart), so the new page is added to what is stored rather than replacing it.
            List<ConventionList.ConvertionListData> cacheConventionList = getConventionByCid(type);
            if (cacheConventionList != null && cacheConventionList.size() > 0) {
                List<ConventionList.ConvertionListData> tmpConventionDatas = new ArrayList(cacheConventionList);
                List<ConventionList.ConvertionListData> addingList = new ArrayList<>(conventionList);
                List<ConventionList.ConvertionListData> removeingList = new ArrayList<>();
                for (ConventionList.ConvertionListData oritem : addingList) {
                    // Items are matched on their id field; stored items with a null or empty id
                    // never match. For example, stored [1, 2] plus page [2, 3] gives [1, 2, 3].
                    String id = oritem.id;
                    for (ConventionList.ConvertionListData item : tmpConventionDatas) {
                        String id2 = item.id;
                        if (!TextUtil.isEmpty(id2) && id2.equals(id)) {
                            removeingList.add(oritem);
                            break;
                        }
                    }
                }
                addingList.removeAll(removeingList);
                // Stored items come first, followed by the new items in page order.
                tmpConventionDatas.addAll(addingList);
                conventionDatas.put(type, tmpConventionDatas);
                conventionCache.put(getKeyConventionType(type), gson.toJson(tmpConventionDatas));
            } else {
                // With nothing stored for this type, the page becomes the whole list.
                conventionDatas.put(type, conventionList);
                conventionCache.put(getKeyConventionType(type), gson.toJson(conventionList));
            }
        }
    }

    public @NonNull
    static ArrayList<ConventionList.ConvertionListData> getConventionByCid(int cid) {
        List<ConventionList.ConvertionListData> conventionList = conventionDatas.get(cid);
        if (conventionList == null) {
            conventionList = new ArrayList<>();
            try {
                String key = getKeyConventionType(cid);
                String json = conventionCache.getAsString(key);
                // A missing key gives null JSON, and Gson then returns null, so the result is
                // empty. A disk hit is not put back into conventionDatas.
                List<ConventionList.ConvertionListData> stored = gson.fromJson(json, new TypeToken<List<ConventionList.ConvertionListData>>(){}.getType());
                if(stored != null && stored.size() > 0) {
                    conventionList.addAll(stored);
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON is logged and an empty list is returned.
                e.printStackTrace();
            }
        }
        // Callers always get a new list, never the cached one.
        return new ArrayList<>(conventionList);
    }

    public static void putConventionContent(@NonNull ArticleContent articleContent) {
        // An entry with the same articleId is replaced.
        articleContentLruCache.put(articleContent.articleId, articleContent);
    }

    public static ArticleContent getConventionContent(@NonNull String articleId) {
        return articleContentLruCache.get(articleId);
    }

}
