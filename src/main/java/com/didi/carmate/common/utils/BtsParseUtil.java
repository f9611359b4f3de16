/*
 * Parses strings and objects into numbers, falling back to a caller's default.
 */
package com.didi.carmate.common.utils;

import android.text.TextUtils;

/**
 * 字符串转数字，空串或格式不对时返回默认值。
 */
public final class BtsParseUtil {

    private BtsParseUtil() {
    }

    public static long parse(String value, long defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            // Trims first, so " 42 " gives 42, while "4.2" and "abc" give defValue.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 数字直接取整，其余按字符串解析；null 或格式不对时返回默认值。
     */
    public static int parseInt(Object value, int defValue) {
        if (value instanceof Number) {
            // Truncates: 3.9 gives 3.
            return ((Number) value).intValue();
        }
        // Other objects are parsed from their string form. A long outside the int range is cast,
        // so it wraps.
        return value == null ? defValue : (int) parse(String.valueOf(value), defValue);
    }
}
