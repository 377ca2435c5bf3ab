// Stand-in for Umeng share, which no registry serves: no platform app is installed here, so
// opening the share board answers onError for the first platform offered.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Shows no board, so onStart and onResult never come, where Umeng opens a board for the user
     * to pick a platform.
     */
    public void open(ShareBoardConfig config) {
        if (callback != null && platforms.length > 0) {
            callback.onError(platforms[0], new IllegalStateException(platforms[0] + " 客户端未安装"));
        }
    }

    public void close() {
    }
}
