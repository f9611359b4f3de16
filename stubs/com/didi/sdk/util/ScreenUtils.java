/*
 * Stand-in for the sdk's screen helpers (com.didi.sdk.util.ScreenUtils): dp to pixels at the screen's
 * density.
 */
package com.didi.sdk.util;

import android.content.res.Resources;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
