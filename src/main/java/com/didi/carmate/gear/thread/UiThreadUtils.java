package com.didi.carmate.gear.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread through one shared Handler, so that a runnable posted here can
 * be removed again with removeCallbacks.
 */
public final class UiThreadUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadUtils() {
    }

    public static void post(Runnable runnable) {
        if (runnable != null) {
            HANDLER.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            HANDLER.postDelayed(runnable, delayMillis);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            HANDLER.removeCallbacks(runnable);
        }
    }
}
