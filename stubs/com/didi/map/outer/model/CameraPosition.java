/*
 * Stand-in for the outer map SDK's camera position (com.didi.map.outer.model.CameraPosition):
 * target and zoom, plain data.
 */
package com.didi.map.outer.model;

public class CameraPosition {
    public final LatLng target;
    public final double zoom;

    public CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
