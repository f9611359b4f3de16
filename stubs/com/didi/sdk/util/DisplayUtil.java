/*
 * Stand-in for the maker's SDK display helper (com.didi.sdk.util.DisplayUtil): dp to pixel at the
 * context's screen density.
 */
package com.didi.sdk.util;

import android.content.Context;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** Rounds to the nearest pixel, as the framework does for dimensions. */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
