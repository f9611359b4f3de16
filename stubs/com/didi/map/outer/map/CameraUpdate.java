/*
 * Stand-in for the outer map SDK's camera update (com.didi.map.outer.map.CameraUpdate): the new
 * target and/or zoom (null = keep), plain data.
 */
package com.didi.map.outer.map;

import com.didi.map.outer.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final Double zoom;

    CameraUpdate(LatLng target, Double zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
