/*
 * Stand-in for the map SDK's polygon helper (com.didi.common.map.util.PolygonUtils): whether a point lies in a
 * polygon (ray casting on the coordinates).
 */
package com.didi.common.map.util;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;

import java.util.List;

public final class PolygonUtils {
    private PolygonUtils() {
    }

    public static boolean contains(Map map, List<LatLng> polygon, LatLng point) {
        if (polygon == null || polygon.size() < 3 || point == null) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
