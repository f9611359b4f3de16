package com.didi.carmate.framework.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * String helpers of the carpool pages. The concat forms (concat, format, join, buildTag ...) join
 * their parts in order with no separator; a null part is written "null", as String.valueOf does.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean isEmpty(@Nullable CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static String concat(Object... parts) {
        if (parts == null || parts.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String format(Object... parts) {
        return concat(parts);
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    public static String buildTag(Object... parts) {
        return concat(parts);
    }

    public static String buildMessage(Object... parts) {
        return concat(parts);
    }

    public static String toLogString(Object... parts) {
        return concat(parts);
    }

    public static String appendParam(@Nullable String url, Object... parts) {
        return concat(url == null ? "" : url, concat(parts));
    }

    /** The value as text; null gives "". */
    public static String valueOf(@Nullable Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String toStr(@Nullable Object value) {
        return valueOf(value);
    }

    public static String of(@Nullable Object value) {
        return valueOf(value);
    }

    /** The number followed by the unit, e.g. formatNumber(30, "%") gives "30%". */
    public static String formatNumber(int value, @Nullable String unit) {
        return concat(value, unit == null ? "" : unit);
    }
}
