/*
 * Stand-in for the navigation SDK's pass-by point of a route (com.didi.common.navigation.data.WayPoint):
 * where on the route's point list it lies.
 */
package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;

public class WayPoint {
    /** Index of the point in the route's point list. */
    public int coorIndex;
    public LatLng point;
}
