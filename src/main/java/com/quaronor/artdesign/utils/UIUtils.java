/*
 * Throttles taps app-wide through one shared timestamp of the last accepted click.
 */
package com.quaronor.artdesign.utils;

import android.os.SystemClock;

public enum UIUtils {
    ;

    /**
     * 两次点击的最小间隔，毫秒
     */
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starts one interval before zero, so the very first call is never treated as a repeat.
     */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * 是否为快速重复点击：在上一次有效点击之后 MIN_CLICK_INTERVAL 之内时返回 true
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Only accepted taps move lastClickTime. After a tap at 1000, a tap at 1300 is a repeat
        // and a tap at 1500 is accepted. A clock reading earlier than lastClickTime also counts as
        // a new tap.
        if (now >= lastClickTime && now < lastClickTime + MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
