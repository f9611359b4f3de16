/*
 * Singleton wrapping one Handler on the main looper; post and postDelayed queue runnables there,
 * so work handed in from any thread runs on the main thread.
 */
package com.didi.didipay.pay.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, now or later.
 */
public final class UiThreadExecutor {

    private static final UiThreadExecutor INSTANCE = new UiThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UiThreadExecutor() {
    }

    public static UiThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
