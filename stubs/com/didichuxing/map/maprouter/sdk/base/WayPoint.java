/*
 * Stand-in for the map router SDK's pass point (com.didichuxing.map.maprouter.sdk.base.WayPoint):
 * id, point, name and the via point it was made from, plain data.
 */
package com.didichuxing.map.maprouter.sdk.base;

import com.didi.map.outer.model.LatLng;

public class WayPoint {
    public final String id;
    public final LatLng point;
    public final String name;
    public final Object extra;

    public WayPoint(String id, LatLng point, String name, Object extra) {
        this.id = id;
        this.point = point;
        this.name = name;
        this.extra = extra;
    }
}
