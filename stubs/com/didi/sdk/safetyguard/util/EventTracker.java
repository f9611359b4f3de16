/*
 * Stand-in for the safety-guard SDK's event tracker (com.didi.sdk.safetyguard.util.EventTracker):
 * hands the panel's click events to the analytics stand-in (OmegaSDK), which shows nothing.
 */
package com.didi.sdk.safetyguard.util;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Map;

public class EventTracker {

    public static void trackEvent(String eventId, Map<String, Object> params) {
        OmegaSDK.trackEvent(eventId, params);
    }
}
