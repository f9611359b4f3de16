/*
 * Stand-in for the payment SDK's wallet tracker: events go to the analytics stand-in, which keeps
 * nothing.
 */
package com.didi.sdk.payment.newwallet.track;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;

public final class WalletEventTracker {

    private WalletEventTracker() {
    }

    public static void trackEvent(String eventId, HashMap<String, Object> params) {
        if (!TextUtils.isEmpty(eventId)) {
            OmegaSDK.trackEvent(eventId, params);
        }
    }
}
