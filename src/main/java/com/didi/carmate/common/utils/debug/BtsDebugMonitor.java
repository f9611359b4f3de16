package com.didi.carmate.common.utils.debug;

import android.app.Activity;
import android.util.Log;

/**
 * Debug builds only (FwEnvironment.isDebug): writes each carpool page's lifecycle steps to the
 * log under the tag "BtsDebugMonitor".
 */
public final class BtsDebugMonitor {

    private static final String TAG = "BtsDebugMonitor";

    private BtsDebugMonitor() {
    }

    public static void onCreate(Activity activity) {
        log("onCreate", activity);
    }

    public static void onResume(Activity activity) {
        log("onResume", activity);
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    private static void log(String step, Activity activity) {
        if (activity != null) {
            Log.d(TAG, step + " " + activity.getClass().getName());
        }
    }
}
