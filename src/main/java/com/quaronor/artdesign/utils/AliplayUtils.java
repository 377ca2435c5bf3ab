/*
 * Small helpers for AliyunVodPlayerView players shown in lists: one turns off autoplay, and the
 * other passes the title, address and cover to setSource.
 */
package com.quaronor.artdesign.utils;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

/**
 * 列表中的小窗播放器
 */
public enum AliplayUtils {
    ;

    /**
     * 列表中的播放器不自动播放，由用户点击播放
     */
    public static void setupMiniViewPlayConfig(AliyunVodPlayerView playerView) {
        playerView.setAutoPlay(false);
    }

    public static void play(AliyunVodPlayerView playerView, String title, String url, String coverUrl) {
        playerView.setSource(title, url, coverUrl);
    }
}
