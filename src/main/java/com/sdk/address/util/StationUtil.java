/*
 * Logs terminal selection and dismissal at debug level without any loggable check, including the
 * terminal text and whether the dismissal was a cancel.
 */
package com.sdk.address.util;

import android.util.Log;

/**
 * 航站楼选择的埋点：只写调试日志
 */
public final class StationUtil {
    private static final String TAG = "StationUtil";

    private StationUtil() {
    }

    public static void reportSelected(String terminal) {
        Log.d(TAG, "selected " + terminal);
    }

    public static void reportDismissed(boolean isCancel, String terminal) {
        Log.d(TAG, "dismissed " + isCancel + " " + terminal);
    }
}
