package com.didi.carmate.common.utils;

import android.text.TextUtils;

/**
 * 数字解析：解析失败时给默认值，不抛异常。
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * The int of a decimal string; 0 when it is empty or not a number.
     */
    public static Integer parseInt(String value) {
        return parseInt(value, 0);
    }

    /**
     * The int of a decimal string (surrounding blanks allowed); defaultValue when it is empty or
     * not a number.
     */
    public static Integer parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The value itself; defaultValue when it is null.
     */
    public static int getIntOrDefault(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * The value itself; defaultValue when it is null.
     */
    public static int valueOrDefault(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }
}
