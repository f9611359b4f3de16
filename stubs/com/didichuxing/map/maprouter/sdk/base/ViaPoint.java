/*
 * Stand-in for the map router SDK's via point (com.didichuxing.map.maprouter.sdk.base.ViaPoint):
 * a pick-up (pointType 0) or drop-off (1) of another order on the driver's route.
 */
package com.didichuxing.map.maprouter.sdk.base;

import com.didi.map.outer.model.LatLng;

public class ViaPoint {
    public long orderId;
    public int pointType = -1;
    public LatLng point;
    public com.didi.common.map.model.LatLng location;
    public String name;
}
