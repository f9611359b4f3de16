/*
 * Joins the parts in order with no separator by handing them to StringUtils2.concat.
 */
package com.didi.carmate.framework.utils;

/**
 * 字符串拼接（同 StringUtils2）
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String concat(Object... parts) {
        return StringUtils2.concat(parts);
    }
}
