/*
 * Stand-in for the payment base library's loading helper: the page that shows a loading state
 * registers its callback, others start and stop it.
 */
package com.didi.payment.base.util;

public final class LoadingHelper {

    public interface LoadingCallback {
        void onStart();

        void onStop();
    }

    private static LoadingCallback sCallback;

    private LoadingHelper() {
    }

    public static void setCallback(LoadingCallback callback) {
        sCallback = callback;
    }

    public static LoadingCallback getCallback() {
        return sCallback;
    }

    public static void dismiss() {
        if (sCallback != null) {
            sCallback.onStop();
        }
        sCallback = null;
    }
}
