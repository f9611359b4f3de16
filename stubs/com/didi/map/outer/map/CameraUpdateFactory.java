/*
 * Stand-in for the outer map SDK's camera update factory (com.didi.map.outer.map.CameraUpdateFactory).
 */
package com.didi.map.outer.map;

import com.didi.map.outer.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, (double) zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, (double) zoom);
    }
}
