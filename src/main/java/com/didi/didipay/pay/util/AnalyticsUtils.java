/*
 * Sends events to OmegaSDK, with or without parameters. The context kept by init is only returned
 * by getContext; the track methods do not use it.
 */
package com.didi.didipay.pay.util;

import android.content.Context;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Map;

/**
 * 滴滴付埋点. init keeps the application context; events go to Omega.
 */
public final class AnalyticsUtils {

    private static Context sContext;

    private AnalyticsUtils() {
    }

    public static void init(Context context) {
        if (context != null) {
            // Keeps the application context so no page is held. getContext stays null until init
            // gets a non-null context.
            sContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static void track(String eventId) {
        OmegaSDK.trackEvent(eventId);
    }

    public static void track(String eventId, Map<String, ?> params) {
        OmegaSDK.trackEvent(eventId, params);
    }

    public static void trackEvent(String eventId, Map<String, ?> params) {
        OmegaSDK.trackEvent(eventId, params);
    }
}
