/*
 * Keeps three category lists, for article, convention and video, each stored as JSON in the ACache
 * named "tag" under its own fixed key. Every getter builds a fresh list and fills it only when the
 * stored string is non-empty and parses into a non-empty list. A missing string, an empty list or
 * malformed JSON therefore gives an empty list, never null. Every setter skips null or empty
 * input, so the previous stored value stays in place. init must run first and sets tagCache only
 * once.
 */
package com.quaronor.artdesign.cache;

import android.content.Context;

import com.chemanman.lib_mgson.MGson;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quaronor.artdesign.http.model.response.Category;
import com.quaronor.artdesign.utils.ACache;

import java.util.ArrayList;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * Tags/Categories Cache
 */
public enum TagCache {

    /**
     * No constants are declared, so the enum only groups static members.
     */
    ;

    final static String             KEY_ARTICLE       = "article";
    /**
     * Its value is "convention", the key under which convention categories are stored.
     */
    final static String             KEY_CONVERTION    = "convention";
    final static String             KEY_VIDEO         = "video";

    static ACache tagCache;
    static Gson gson = MGson.newGson();

    static void init(Context application) {
        // Repeated calls keep the first instance.
        if(tagCache == null) {
            tagCache = ACache.get(application, "tag");
        }
    }

    public static List<Category> getArticleCategory() {
        List<Category> categoryList = new ArrayList<Category>();
        String categoryStr = tagCache.getAsString(KEY_ARTICLE);
        if(!TextUtil.isEmpty(categoryStr)) {
            try {
                List<Category> stored = gson.fromJson(categoryStr, new TypeToken<List<Category>>(){}.getType());
                if (stored != null && stored.size() > 0) {
                    categoryList.addAll(stored);
                }
            } catch (JsonSyntaxException e) {
                // Parse errors are logged and the method falls through to return an empty list.
                e.printStackTrace();
            }
        }
        return categoryList;
    }

    public static void setArticleCategory(List<Category> category) {
        // An empty list is not written, so the old categories remain.
        if(category != null && category.size() > 0) {
            String json = gson.toJson(category);
            tagCache.put(KEY_ARTICLE, json);
        }
    }

    public static List<Category> getConventionCategory() {
        List<Category> categoryList = new ArrayList<Category>();
        String categoryStr = tagCache.getAsString(KEY_CONVERTION);
        if(!TextUtil.isEmpty(categoryStr)) {
            try {
                List<Category> stored = gson.fromJson(categoryStr, new TypeToken<List<Category>>(){}.getType());
                if (stored != null && stored.size() > 0) {
                    categoryList.addAll(stored);
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON leaves the list empty.
                e.printStackTrace();
            }
        }
        return categoryList;
    }

    public static void setConventionCategory(List<Category> category) {
        // Null or empty input leaves the stored convention categories unchanged.
        if(category != null && category.size() > 0) {
            String json = gson.toJson(category);
            tagCache.put(KEY_CONVERTION, json);
        }
    }

    public static List<Category> getVideoCategory() {
        List<Category> categoryList = new ArrayList<Category>();
        String categoryStr = tagCache.getAsString(KEY_VIDEO);
        if(!TextUtil.isEmpty(categoryStr)) {
            try {
                List<Category> stored = gson.fromJson(categoryStr, new TypeToken<List<Category>>(){}.getType());
                if (stored != null && stored.size() > 0) {
                    categoryList.addAll(stored);
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON leaves the list empty.
                e.printStackTrace();
            }
        }
        return categoryList;
    }

    public static void setVideoCategory(List<Category> category) {
        // Null or empty input leaves the stored video categories unchanged.
        if(category != null && category.size() > 0) {
            String json = gson.toJson(category);
            tagCache.put(KEY_VIDEO, json);
        }
    }

}
