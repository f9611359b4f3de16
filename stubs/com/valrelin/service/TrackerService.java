/*
 * Stand-in for the platform's analytics of the Hummer pages (com.valrelin.service.TrackerService): nothing visible
 * is done with the events.
 */
package com.valrelin.service;

import java.util.Map;

public class TrackerService {
    public void trackEvent(String eventId, String label, Map<String, Object> values) {
    }

    public void trackRequest(String eventId, String label, String requestHost, Object requestParam, Object response,
                             long startTime, long endTime, int code) {
    }

    public void trackError(String eventId, String label, Exception e, Map<String, Object> values) {
    }
}
