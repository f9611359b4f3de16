package com.didi.carmate.framework.utils;

/**
 * Joins its parts into one string, e.g. a page name and a log line (see StringUtils2.format).
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    public static String format(Object... parts) {
        return StringUtils2.format(parts);
    }
}
