/*
 * Stand-in for the IM SDK's polling helper (com.didi.beatles.im.utils.IMPollingUtils). No alarm is
 * set: it keeps which service class and action are polling, so a stop can be checked.
 */
package com.didi.beatles.im.utils;

import android.content.Context;

public final class IMPollingUtils {

    private static String pollingAction;

    private IMPollingUtils() {
    }

    /** Would poll the service every intervalSeconds with the given action. */
    public static void startPollingService(Context context, int intervalSeconds, Class<?> cls, String action) {
        pollingAction = action;
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        if (action != null && action.equals(pollingAction)) {
            pollingAction = null;
        }
    }

    /** The action that is polling now, or null. */
    public static String getPollingAction() {
        return pollingAction;
    }
}
