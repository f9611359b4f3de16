/*
 * Stand-in for the maker's passenger SDK number helper.
 */
package com.didi.travel.psnger.utils;

public class NumberUtil {

    /** The float of the text, 0 when it is empty or no number. */
    public static float parseFloat(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
