/*
 * Keeps two search histories, for articles and for conventions, each as a JSON array of strings in
 * the "search" preferences file. A getter parses the stored array. An append reads that array,
 * adds the term at the end only if it is absent, saves, and returns the list. A clear resets the
 * key to an empty array.
 */
package com.quaronor.artdesign.data;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;

import ikidou.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public enum HistorySearchData {
    ;

    private static final String FILE_SEARCH = "search";
    private static final String KEY_ARTICLE_SEARCH = "artSearch";
    private static final String KEY_CONVENTION_SEARCH = "conSearch";
    static SPUtils SEARCH = SPUtils.getInstance(FILE_SEARCH);

    public static List<String> getArticleSearch() {
        // Returns an empty list when nothing was saved, through the "[]" default.
        return new Gson().fromJson(SEARCH.getString(KEY_ARTICLE_SEARCH, "[]"), new TypeToken<List<String>>() {
        }.getType());
    }

    public static List<String> appendArticleSearch(String search) {
        List<String> stored = getArticleSearch();
        List<String> searches = new ArrayList<>(stored);
        // Duplicates are skipped and insertion order is kept; for example, appending "a" to
        // ["a","b"] writes nothing and returns a copy of ["a","b"], while appending "c" saves
        // ["a","b","c"].
        if (! stored.contains(search)) {
            searches.add(search);
            SEARCH.put(KEY_ARTICLE_SEARCH, new Gson().toJson(searches), true);
        }
        return searches;
    }

    public static void clearArticleSearch() {
        SEARCH.put(KEY_ARTICLE_SEARCH, "[]", true);
    }


    /**
     * Works like the article history, but under its own key.
     */
    public static List<String> getConventionSearch() {
        return new Gson().fromJson(SEARCH.getString(KEY_CONVENTION_SEARCH, "[]"), new TypeToken<List<String>>() {
        }.getType());
    }

    public static List<String> appendConventionSearch(String search) {
        List<String> stored = getConventionSearch();
        List<String> searches = new ArrayList<>(stored);
        // The same duplicate rule as appendArticleSearch, applied to the convention list.
        if (! stored.contains(search)) {
            searches.add(search);
            SEARCH.put(KEY_CONVENTION_SEARCH, new Gson().toJson(searches), true);
        }
        return searches;
    }

    public static void clearConventionSearch() {
        SEARCH.put(KEY_CONVENTION_SEARCH, "[]", true);
    }
}
