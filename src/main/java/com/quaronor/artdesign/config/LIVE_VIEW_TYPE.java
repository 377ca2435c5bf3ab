package com.quaronor.artdesign.config;

/**
 * Desc: 这个类中定义一些和直播相关的枚举类型
 */

public enum LIVE_VIEW_TYPE {
    /**
     * 当前界面在 USER 模式下显示
     */
    USER,

    /**
     * LIVER_CENTER模式下显示
     */
    LIVER_CENTER,

    /**
     * LIVER_MY_LIVE 模式显示
     */
    LIVER_MY_LIVE,
}
