/*
 * Converts raw server values into Java types and back: int flags to booleans, numeric strings to
 * int or double with 0 as the fallback, Unix seconds to milliseconds, and milliseconds to date
 * text.
 */
package com.quaronor.artdesign.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务端(PHP)返回值的类型转换：整数标记与布尔值，数字字符串，Unix 秒时间。
 */
public enum PhpTypeUtils {
    ;

    public static boolean castInt2Boolean(int value) {
        return value != 0;
    }

    public static int castBoolean2Int(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * 非数字或为空时返回 0
     */
    public static int castString2Int(String value) {
        try {
            // The value is trimmed first, so ' 12 ' gives 12, while '1.5' or 'abc' throw and give
            // 0.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double castString2double(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Unix 秒时间字符串，如 "1511510400"，转为毫秒；无法解析时返回 0
     */
    public static long parseTime(String seconds) {
        try {
            // For example, '1511510400' becomes 1511510400000 ms, the form that getDateString
            // takes.
            return TextUtils.isEmpty(seconds) ? 0 : Long.parseLong(seconds.trim()) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @param time 毫秒
     */
    public static String getDateString(long time) {
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe; it formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * @param time 毫秒
     */
    public static String getDateTimeString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
