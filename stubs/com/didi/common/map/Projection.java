/*
 * Stand-in for the map SDK's projection (com.didi.common.map.Projection) between the map and the
 * screen. Nothing is rendered, so it projects linearly around the camera target at the view's
 * centre, at the Web-Mercator scale of the current zoom.
 */
package com.didi.common.map;

import android.graphics.PointF;

import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;

public class Projection {
    private final Map map;

    Projection(Map map) {
        this.map = map;
    }

    /** Metres that one screen pixel covers at the camera's latitude. */
    public double metersPerPixel(double latitude) {
        double zoom = map.getCameraPosition().zoom;
        return 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
    }

    private double degreesPerPixel() {
        return 360d / (256d * Math.pow(2, map.getCameraPosition().zoom));
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        double dpp = degreesPerPixel();
        float x = map.getWidth() / 2f + (float) ((latLng.longitude - c.target.longitude) / dpp);
        float y = map.getHeight() / 2f - (float) ((latLng.latitude - c.target.latitude) / dpp);
        return new PointF(x, y);
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition c = map.getCameraPosition();
        double dpp = degreesPerPixel();
        double lng = c.target.longitude + (point.x - map.getWidth() / 2f) * dpp;
        double lat = c.target.latitude - (point.y - map.getHeight() / 2f) * dpp;
        return new LatLng(lat, lng);
    }

    public LatLng fromScreenLocation(android.graphics.Point point) {
        return fromScreenLocation(new PointF(point.x, point.y));
    }
}
