/*
 * Posts runnables to one Handler on the main looper, either at once or after a delay. The
 * two-argument post is the same as postDelayed.
 */
package com.didi.carmate.widget.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, now or after a delay.
 */
public final class MainThreadPoster {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadPoster() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    /**
     * The runnable runs no earlier than delayMillis from now, and later if the main thread is
     * busy.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void post(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }
}
