/*
 * Keeps app-wide flags in a preferences store named AppConfig, shared by every user of the device;
 * the only flag so far records whether the app has run before.
 */
package com.quaronor.artdesign.config;

import com.blankj.utilcode.util.SPUtils;

/**
 * 程序配置信息，保存 APP 的基本信息
 * Desc: 本类只保存整个程序的信息，不区分不同用户
 */

public enum AppConfig {
    ;

    static SPUtils appConfig = SPUtils.getInstance("AppConfig");

    public static final String KEY_FIRST_TIME_FRUN = "firstTimeRun";

    /**
     * 是否第一次运行此程序
     *
     * @return boolean: 没有保存过记录时返回true
     */
    public static boolean isFirstTimeRun() {
        // Defaults to true when nothing was ever saved, so a fresh install counts as a first run
        // until setFirstTimeRun(false) is called.
        return appConfig.getBoolean(KEY_FIRST_TIME_FRUN, true);
    }

    public static void setFirstTimeRun(boolean isFirstTimeRun) {
        // The third argument asks SPUtils to commit the write synchronously.
        appConfig.put(KEY_FIRST_TIME_FRUN, isFirstTimeRun, true);
    }
}
