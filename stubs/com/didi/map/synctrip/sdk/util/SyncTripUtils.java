/*
 * Stand-in for the sync-trip SDK's helpers (com.didi.map.synctrip.sdk.util.SyncTripUtils): dp to pixels,
 * distance and time texts.
 */
package com.didi.map.synctrip.sdk.util;

import android.app.Activity;
import android.content.Context;

import java.util.Locale;

public final class SyncTripUtils {
    private SyncTripUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 850 -> "850米", 1234 -> "1.2公里". */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return Math.max(0, meters) + "米";
        }
        return String.format(Locale.CHINA, "%.1f公里", meters / 1000f);
    }

    /** Seconds, in whole minutes (at least one): 61 -> "2分钟". */
    public static String formatEta(int seconds) {
        return Math.max(1, (seconds + 59) / 60) + "分钟";
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
