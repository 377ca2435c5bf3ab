package com.quaronor.artdesign.cache;

import android.content.Context;
import android.text.TextUtils;

import com.quaronor.artdesign.utils.ACache;

public enum CommentOpCache {

    ;

    static ACache commentCache = null;

    static void init(Context application) {
        commentCache = ACache.get(application, "comment");
    }

    /**
     * The key is the user id followed by the comment id; for example, "12" and "ab" give "12ab".
     */
    public static boolean isZan(String uid, String commentId) {
        String key = String.format("%1$s%2$s", uid, commentId);
        // Any non-empty stored value counts as true. The content itself is not parsed.
        return !TextUtils.isEmpty(commentCache.getAsString(key));
    }

    public static void setZan(String uid, String commentId, boolean flag) {
        String key = String.format("%1$s%2$s", uid, commentId);
        commentCache.put(key, flag);
    }
}
