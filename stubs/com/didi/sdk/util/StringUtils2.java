/*
 * Stand-in for the maker's string helper (com.didi.sdk.util.StringUtils2): only the members called.
 */
package com.didi.sdk.util;

public final class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
