/*
 * Stand-in for the Omega analytics SDK: events are dropped, nothing is recorded or sent.
 */
package com.didichuxing.omega.sdk.init;

import java.util.Map;

public class OmegaSDK {
    /** Would give the page's JS the analytics bridge; analytics do nothing here. */
    public static void addJsOmegaSDK(android.webkit.WebView webView) {
    }

    /** Would add an attribute sent with every event; dropped. */
    public static void putGlobalAttr(String key, Object value) {
    }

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

    public static void trackEvent(String eventId, String label, org.json.JSONObject attrs) {
    }

    /** Page attribute (page = an Activity, Fragment or Context) for later events; kept by nobody here. */
    public static void putPageAttr(Object page, String key, Object value) {
    }

    /** View attribute for later click events; kept by nobody here. */
    public static void putViewAttr(android.view.View view, String key, Object value) {
    }

    public static void trackError(String errorId, String errorName, String errorMsg, Map<String, ?> attrs) {
    }
}
