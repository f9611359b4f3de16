/*
 * Keeps one process-wide remembered departure: a city id, -1 until set, and a position.
 */
package com.didi.map.flow.component.departure;

import com.didi.common.map.model.LatLng;
import com.didi.map.flow.util.MapHelper;

public class DepartureRecorder {
    public static LatLng position;

    public static int cityId = -1;

    /**
     * Stores the received point only when both points exist, cityId is positive and they lie under
     * 300 m apart; 120 m records it, 300 m does not.
     */
    public static void rememberDeparture(int cityId, LatLng dragged, LatLng received) {
        if (dragged != null && cityId > 0 && received != null) {
            double distance = MapHelper.getDistanceMeters(dragged, received);
            if (distance < 300) {
                DepartureRecorder.position = received;
                DepartureRecorder.cityId = cityId;
            }
        }
    }
}
