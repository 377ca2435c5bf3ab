package com.quaronor.artdesign.config;

/**
 * Desc: 直播发布的类型
 */

public enum  LIVE_PUBLISH_TYPE {
    /**
     * 通过图文的形式发布直播
     */
    PIC,
    /**
     * 通过视频的形式发布直播
     */
    VIDEO
}
