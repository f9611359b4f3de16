/*
 * Stand-in for the maker's common util library (com.didi.sdk.util.ClickUtils): tells a quick second
 * tap from a real one, as ClickUtil does.
 */
package com.didi.sdk.util;

public final class ClickUtils {

    private ClickUtils() {
    }

    /** True when the previous tap came less than half a second ago. */
    public static boolean isFastDoubleClick() {
        return ClickUtil.isFastDoubleClick();
    }

    /** Same as isFastDoubleClick. */
    public static boolean isFastClick() {
        return ClickUtil.isFastDoubleClick();
    }
}
