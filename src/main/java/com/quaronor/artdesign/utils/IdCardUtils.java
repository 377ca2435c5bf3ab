/*
 * Validates real-name input: a Chinese name by pattern and length, and an 18-character ID number
 * by format, birth date and check character.
 */
package com.quaronor.artdesign.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 实名信息校验：中文姓名，18 位居民身份证号码。
 */
public enum IdCardUtils {
    ;

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 2 到 15 个汉字，少数民族姓名可带间隔号“·”
     */
    public static boolean isChinessName(String name) {
        // The length includes any '·', so '张三' (length 2) passes while a single character fails.
        return !TextUtils.isEmpty(name) && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && name.length() >= 2 && name.length() <= 15;
    }

    /**
     * 18 位号码：前 17 位为数字，出生日期有效且不晚于今天，末位校验码正确（X 不区分大小写）
     */
    public static boolean isIdcard(String id) {
        if (TextUtils.isEmpty(id) || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as 19990230 instead of rolling them over
        // into March.
        format.setLenient(false);
        try {
            // Characters 7 to 14 of the number hold the birth date as yyyyMMdd.
            Date birthday = format.parse(id.substring(6, 14));
            if (birthday.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits modulo 11 picks the expected last character; a
        // remainder of 2 expects 'X', and upper-casing lets a lowercase 'x' match.
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
    }
}
