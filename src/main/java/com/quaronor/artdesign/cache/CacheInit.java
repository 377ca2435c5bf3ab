/*
 * Sets up the disk stores of every cache holder from one Context; it must run before any of their
 * methods touch disk.
 */
package com.quaronor.artdesign.cache;

import android.content.Context;

public enum CacheInit {
    ;

    public static void init(Context application) {
        TagCache.init(application);
        ArticleDataCache.init(application);
        ConventionDataCache.init(application);
        VideoDataCache.init(application);
        LiveDataCache.init(application);
        OrderCache.init(application);
        CommentOpCache.init(application);
    }
}
