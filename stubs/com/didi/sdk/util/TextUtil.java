/*
 * Stand-in for the maker's SDK text helper: the emptiness and digit checks the app's classes call.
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

    /** True for a non-empty text made of the digits 0-9 only. */
    public static boolean isDigit(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
