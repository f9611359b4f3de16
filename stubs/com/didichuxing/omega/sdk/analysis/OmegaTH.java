/*
 * Stand-in for the Omega analytics SDK's container tracker (com.didichuxing.omega.sdk.analysis.OmegaTH):
 * events are dropped, nothing is recorded or sent.
 */
package com.didichuxing.omega.sdk.analysis;

import java.util.Map;

public class OmegaTH {
    public OmegaTH(String thanosVersion, String moduleCode, String moduleVersion, String link) {
    }

    public void trackEvent(String eventId, Map<String, Object> attrs) {
    }
}
