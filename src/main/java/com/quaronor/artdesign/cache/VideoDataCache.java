/*
 * Keeps video lists per category id in memory and writes each list as JSON to the ACache named
 * "video", and keeps ArticleContent objects in an in-memory LRU keyed by articleId.
 * refreshVideoData replaces a category's list. loadmodeVideoData appends a page and skips videos
 * whose id is already held. getVideoByCid reads memory first and falls back to the stored JSON.
 * init must run first, because videoCache starts null.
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
import com.quaronor.artdesign.http.model.response.VideoInfo;
import com.quaronor.artdesign.utils.ACache;

import java.util.ArrayList;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public enum VideoDataCache {

    /**
     * No constants are declared, so the enum only groups static members.
     */
    ;

    /**
     * For example, category 7 gives the key "video_type_7".
     */
    final static String             KEY_VIDEO_TYPE      = "video_type_";

    static ACache videoCache = null;
    static Gson gson = MGson.newGson();

    static String getKeyVideoType(int id) {
        return getKeyVideoType(String.valueOf(id));
    }

    static String getKeyVideoType(String idString) {
        return String.format("%1$s%2$s", KEY_VIDEO_TYPE, idString);
    }

    static void init(Context application) {
        videoCache = ACache.get(application, "video");
    }

    //---------------------------------- 缓存文章类 ------------------------------

    private static SparseArray<List<VideoInfo>> videoDatas = new SparseArray<>();
    /**
     * Holds at most 1024 entries and is separate from the content LRUs of the other cache holders.
     */
    private static LruCache<String, ArticleContent> articleContentLruCache = new LruCache<String, ArticleContent>(1024);

    public static void refreshVideoData(int type, @Nullable List<VideoInfo> videoList) {
        if (videoList != null) {
            // The caller's list object is kept in memory without a copy.
            videoDatas.put(type, videoList);
            videoCache.put(getKeyVideoType(type), gson.toJson(videoList));
        }
    }

    public static void loadmodeVideoData(int type, @Nullable List<VideoInfo> videoList) {
        if (videoList != null && videoList.size() > 0) {
            // This reads only the memory map, not the stored JSON. So when memory has nothing for
            // this type, the page replaces whatever is stored under the key.
            List<VideoInfo> cacheVideoList = videoDatas.get(type);
            if (cacheVideoList != null && cacheVideoList.size() > 0) {
                List<VideoInfo> tmpVideoDatas = new ArrayList(cacheVideoList);
                List<VideoInfo> addingList = new ArrayList<>(videoList);
                List<VideoInfo> removeingList = new ArrayList<VideoInfo>();
                for (VideoInfo oritem : addingList) {
                    String id = oritem.id;
                    for (VideoInfo item : tmpVideoDatas) {
                        String id2 = item.id;
                        // Incoming videos whose id matches a held video are dropped; held videos
                        // with a null or empty id never match. For example, held [x, y] plus page
                        // [y, z] gives [x, y, z].
                        if (!TextUtil.isEmpty(id2) && id2.equals(id)) {
                            removeingList.add(oritem);
                            break;
                        }
                    }
                }
                addingList.removeAll(removeingList);
                // Held videos come first, followed by the new videos in page order.
                tmpVideoDatas.addAll(addingList);
                videoDatas.put(type, tmpVideoDatas);
                videoCache.put(getKeyVideoType(type), gson.toJson(tmpVideoDatas));
            } else {
                videoDatas.put(type, videoList);
                videoCache.put(getKeyVideoType(type), gson.toJson(videoList));
            }
        }
    }

    public @NonNull
    static ArrayList<VideoInfo> getVideoByCid(int cid) {
        List<VideoInfo> videoList = videoDatas.get(cid);
        if (videoList == null) {
            videoList = new ArrayList<>();
            try {
                String key = getKeyVideoType(cid);
                String json = videoCache.getAsString(key);
                // Null JSON from a missing key makes Gson return null, so the result is empty. A
                // disk hit is not stored back into videoDatas.
                List<VideoInfo> stored = gson.fromJson(json, new TypeToken<List<VideoInfo>>(){}.getType());
                if(stored != null && stored.size() > 0) {
                    videoList.addAll(stored);
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON is logged and an empty list is returned.
                e.printStackTrace();
            }
        }
        // Returns a copy so that callers cannot change the cached list.
        return new ArrayList<>(videoList);
    }

    public static void putArticleContent(@NonNull ArticleContent articleContent) {
        // An entry with the same articleId is replaced; a null articleId makes LruCache throw a
        // NullPointerException.
        articleContentLruCache.put(articleContent.articleId, articleContent);
    }

    public static ArticleContent getArticleContent(@NonNull String articleId) {
        // Returns null when the id is absent or has been evicted.
        return articleContentLruCache.get(articleId);
    }

}
