package com.didi.carmate.framework.utils;

/**
 * Joins values into one text, for log lines; a null part is written as "null".
 */
public final class StrUtils {

    private StrUtils() {
    }

    public static String concat(Object... parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(64);
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
