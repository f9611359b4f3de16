/*
 * Stand-in for the maker's deferred-task loader: it only keeps whether MainActivity has been
 * launched yet; no task is deferred here.
 */
package com.didi.sdk.common.utility;

import android.content.Context;

public class LazyTaskLoader {
    private static LazyTaskLoader instance;
    private boolean hasMainActivityLaunched;

    public static synchronized LazyTaskLoader getInstance(Context context) {
        if (instance == null) {
            instance = new LazyTaskLoader();
        }
        return instance;
    }

    public void setHasMainActivityLaunched(boolean launched) {
        hasMainActivityLaunched = launched;
    }
}
