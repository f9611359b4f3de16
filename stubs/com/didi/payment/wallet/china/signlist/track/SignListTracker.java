/*
 * Stand-in for the wallet's sign-list tracker: events go to the analytics stand-in, which keeps
 * nothing.
 */
package com.didi.payment.wallet.china.signlist.track;

import android.content.Context;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Map;

public final class SignListTracker {

    private SignListTracker() {
    }

    public static void trackEvent(Context context, String eventId) {
        OmegaSDK.trackEvent(eventId);
    }

    public static void trackEventWithParams(Context context, String eventId, Map<String, Object> params) {
        OmegaSDK.trackEvent(eventId, params);
    }
}
