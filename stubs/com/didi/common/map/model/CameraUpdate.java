/*
 * Stand-in for the map SDK's camera move (com.didi.common.map.model.CameraUpdate): what the camera
 * should show next. Map applies it to the camera state it keeps.
 */
package com.didi.common.map.model;

import java.util.List;

public class CameraUpdate {
    LatLng target;
    Double zoom;
    Float tilt;
    Float bearing;
    double zoomBy;
    List<LatLng> bounds;
    Padding boundsPadding;

    private final CameraUpdateParams params = new CameraUpdateParams();

    CameraUpdate() {
    }

    public CameraUpdateParams getCameraUpdateParams() {
        return params;
    }

    /** The margins that a bounds move keeps free around the elements. */
    public static class CameraUpdateParams {
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBom;

        public void setPadding(int padding) {
            marginLeft = padding;
            marginTop = padding;
            marginRight = padding;
            marginBom = padding;
        }
    }

    /** The camera state that this move leaves behind, from the state before it. */
    public CameraPosition apply(CameraPosition from) {
        LatLng t = from.target;
        double z = from.zoom + zoomBy;
        if (bounds != null && !bounds.isEmpty()) {
            double lat = 0;
            double lng = 0;
            for (LatLng p : bounds) {
                lat += p.latitude;
                lng += p.longitude;
            }
            t = new LatLng(lat / bounds.size(), lng / bounds.size());
        }
        if (target != null) {
            t = target;
        }
        if (zoom != null) {
            z = zoom;
        }
        return new CameraPosition(t, z, tilt != null ? tilt : from.tilt, bearing != null ? bearing : from.bearing);
    }
}
