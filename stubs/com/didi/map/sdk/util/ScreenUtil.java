/*
 * Stand-in for the map SDK's screen helper (com.didi.map.sdk.util.ScreenUtil): switches a page to its
 * landscape or portrait window flags (full screen in landscape).
 */
package com.didi.map.sdk.util;

import android.app.Activity;
import android.view.WindowManager;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static void applyLandscape(Activity activity, boolean keepStatusBar) {
        if (!keepStatusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void applyPortrait(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
