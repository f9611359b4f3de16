/*
 * Stand-in for the Omega analytics SDK: events are dropped, nothing is recorded or sent.
 */
package com.didichuxing.omega.sdk.init;

import java.util.Map;

public class OmegaSDK {
    public static void init(android.content.Context context) {
    }

    public static void setDebugModel(boolean debug) {
    }

    public static void putGlobalKV(String key, Object value) {
    }

    public static void removeGlobalKV(String key) {
    }

    public static void startSession() {
    }

    public static void stopSession() {
    }

    public static void trackEvent(String eventId) {
    }

    public static void trackEvent(String eventId, String label) {
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
    }

    public static void trackEvent(String eventId, String label, Map<String, ?> attrs) {
    }

    public static void trackError(String errorId, String errorName, String errorMsg, Map<String, ?> attrs) {
    }
}
