/*
 * Caches live entries by their id, both in a memory map and as one JSON string per entry in the
 * ACache named "live". refresh and loadMore do the same thing: each one stores every entry and
 * removes none. getAll builds a new list without reading either store. init must run before any
 * entry is cached.
 */
package com.quaronor.artdesign.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chemanman.lib_mgson.MGson;
import com.google.gson.Gson;
import com.quaronor.artdesign.http.model.response.LiveInfo;
import com.quaronor.artdesign.utils.ACache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public enum LiveDataCache {

    ;

    final static String             KEY_LIVE_LIST       = "live_list";
    
    static ACache liveCache = null;
    static Gson gson = MGson.newGson();

    static void init(Context application) {
        liveCache = ACache.get(application, "live");
    }

    /**
     * The argument 1024 is only an initial capacity. Unlike LruCache, this map never evicts
     * anything.
     */
    static HashMap<String, LiveInfo> liveInfoCache = new HashMap<String, LiveInfo>(1024);

    public static void refresh(@Nullable List<LiveInfo> liveList) {
        if (liveList != null) {
            cacheInfo(liveList);
        }
    }

    public static void loadMore(@Nullable  List<LiveInfo> liveList) {
        if (liveList != null) {
            cacheInfo(liveList);
        }
    }

    static void cacheInfo(@Nullable List<LiveInfo> liveList) {
        if (liveList != null) {
            for (LiveInfo info : liveList) {
                // A later entry with the same id overwrites the earlier one in both stores. A null
                // element in the list throws a NullPointerException.
                liveInfoCache.put(info.id, info);
                liveCache.put(info.id, gson.toJson(info));
            }
        }
    }

    public static @NonNull ArrayList<LiveInfo> getAll() {
        ArrayList<LiveInfo> liveList = new ArrayList<>();
        return new ArrayList<>(liveList);
    }

}
