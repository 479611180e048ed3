/*
 * Gives a substring that clamps its bounds instead of throwing, plus a plain double parser.
 */
package com.dorrobex.mtlmaplib.utils;

import android.text.TextUtils;

/**
 * 字符串工具类
 */
public class StringUtils {


    /**
     * Example: ("hello", -2, 10) clamps to 0..5 and returns "hello", while start 3 with end 2
     * returns "". Null or empty input comes back unchanged.
     */
    public static String substring(String s, int start, int end) {
        if (TextUtils.isEmpty(s)) return s;
        final int len=s.length();
        if (start < 0) start = 0;
        if (end > len) end = len;
        if (start >= end) return "";
        return  s.substring(start, end);
    }

    public static Double parseDouble(String s, int mapType) {
        // A null or non-numeric s throws, NullPointerException or NumberFormatException, straight
        // to the caller.
        return Double.parseDouble(s);
    }
}
