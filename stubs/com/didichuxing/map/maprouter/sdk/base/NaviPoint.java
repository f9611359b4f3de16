/*
 * Stand-in for the map router SDK's route end (com.didichuxing.map.maprouter.sdk.base.NaviPoint):
 * a point and its name, plain data.
 */
package com.didichuxing.map.maprouter.sdk.base;

import com.didi.common.map.model.LatLng;

public class NaviPoint {
    public final LatLng point;
    public final String name;

    public NaviPoint(LatLng point, String name) {
        this.point = point;
        this.name = name;
    }
}
