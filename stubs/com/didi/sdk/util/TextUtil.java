/*
 * Stand-in for the maker's SDK text helper: the emptiness check the app's classes call.
 */
package com.didi.sdk.util;

public class TextUtil {

    /**
     * True for null, "" and text of blanks only; the string "null" counts as empty too, as it
     * comes from servers that print a missing value.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }
}
