package com.quaronor.artdesign.cache;

import android.content.Context;
import android.text.TextUtils;

import com.quaronor.artdesign.utils.ACache;

public enum CommentOpCache {

    ;

    static ACache articleCache = null;

    static void init(Context application) {
        articleCache = ACache.get(application, "comment");
    }

    /**
     * The key is the comment id followed by the token; for example, "12" and "ab" give "12ab".
     */
    public static boolean isZan(String commentId, String token) {
        String key = String.format("%1$s%2$s", commentId, token);
        // Any non-empty stored value counts as true. The content itself is not parsed.
        return !TextUtils.isEmpty(articleCache.getAsString(key));
    }

    public static void setZan(String commentId, String token, boolean flag) {
        String key = String.format("%1$s%2$s", commentId, token);
        articleCache.put(key, flag);
    }
}
