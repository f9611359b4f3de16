/*
 * Stand-in for the Chameleon (CML) engine's statistics hook (com.didi.chameleon.sdk.adapter.ICmlStatisticsAdapter):
 * the engine hands its tracking events (name and parameters) to the app's adapter.
 */
package com.didi.chameleon.sdk.adapter;

import java.util.Map;

public interface ICmlStatisticsAdapter {
    void event(String eventId, Map<String, Object> params);
}
