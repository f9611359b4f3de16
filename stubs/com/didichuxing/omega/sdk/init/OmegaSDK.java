/*
 * Stand-in for the Omega analytics SDK: events are dropped, nothing is recorded or sent.
 */
package com.didichuxing.omega.sdk.init;

import java.util.Map;

public class OmegaSDK {
    public static void trackEvent(String eventId) {
    }

    public static void trackEvent(String eventId, String label) {
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
    }

    public static void trackEvent(String eventId, String label, Map<String, ?> attrs) {
    }
}
