package com.didi.carmate.framework.utils;

/**
 * Joins its parts into one string (see StringUtils2.concat).
 */
public final class StringConcat {

    private StringConcat() {
    }

    public static String concat(Object... parts) {
        return StringUtils2.concat(parts);
    }
}
