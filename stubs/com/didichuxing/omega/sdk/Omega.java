/*
 * Stand-in for the Omega analytics SDK's entry (com.didichuxing.omega.sdk.Omega): events are
 * dropped, nothing is recorded or sent.
 */
package com.didichuxing.omega.sdk;

import java.util.Map;

public class Omega {
    public static void trackEvent(String eventId, Map<String, ?> attrs) {
    }

    /** A page (fragment) came to the front: dropped. */
    public static void fireFragmentResumed(Object fragment) {
    }

    /** A page (fragment) left the front: dropped. */
    public static void fireFragmentPaused(Object fragment) {
    }
}
