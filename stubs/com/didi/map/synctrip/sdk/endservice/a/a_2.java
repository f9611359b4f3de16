/*
 * Stand-in for the sync-trip SDK's route line callback, shrunk name (com.didi.map.synctrip.sdk.endservice.a.a_2):
 * the route's points, the line elements drawn and the points of its segments.
 */
package com.didi.map.synctrip.sdk.endservice.a;

import com.didi.common.map.a.i;
import com.didi.common.map.model.LatLng;

import java.util.List;

public interface a_2 {
    void a(List<LatLng> lineCoords, List<i> lineList, List<LatLng> segmentsList);
}
