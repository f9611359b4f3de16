/*
 * Moves the outer map's camera to the centre of the bounding box around a list of overlays. The
 * box is built from every polygon vertex and every marker position. Overlays of other types, and
 * markers without a position, add nothing to it.
 */
package com.didi.carmate.common.map;

import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.MapOverlay;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.Polygon;

import java.util.List;

/**
 * 覆盖物的最佳视野：把地图中心移到所有覆盖物（点与多边形顶点）的外接矩形中心。
 */
public final class MapOverlayHelper {

    private MapOverlayHelper() {
    }

    public static void addOverlays(List<? extends MapOverlay> overlays, BtsOuterMapView mapView) {
        if (overlays == null || overlays.isEmpty() || mapView == null) {
            return;
        }
        // The bounds start at opposite extremes so the first point sets all four. The maxima start
        // at -MAX_VALUE because Double.MIN_VALUE is the smallest positive double, not the most
        // negative one.
        double minLat = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE;
        double maxLng = -Double.MAX_VALUE;
        // Stays false when no overlay gives a point, so the camera is never sent to the middle of
        // the starting values.
        boolean any = false;
        for (MapOverlay overlay : overlays) {
            List<LatLng> points = null;
            if (overlay instanceof Polygon) {
                points = ((Polygon) overlay).getPoints();
            } else if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null) {
                points = java.util.Collections.singletonList(((Marker) overlay).getPosition());
            }
            // An overlay that is neither a Polygon nor a Marker with a position leaves points null
            // and is skipped.
            if (points == null) {
                continue;
            }
            for (LatLng p : points) {
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
                any = true;
            }
        }
        if (any) {
            // Example: points (30, 120) and (32, 124) give the centre (31, 122).
            mapView.applyMapConfig(CameraUpdateFactory.newLatLng(
                    new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
        }
    }
}
