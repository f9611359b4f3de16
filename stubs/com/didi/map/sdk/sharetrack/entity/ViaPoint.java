/*
 * Stand-in for the share-track SDK's via point (com.didi.map.sdk.sharetrack.entity.ViaPoint): a
 * point of another order on the driver's route (type 0 its pick-up, 1 its drop-off).
 */
package com.didi.map.sdk.sharetrack.entity;

import com.didi.common.map.model.LatLng;

public class ViaPoint {
    public long orderId;
    public int type = -1;
    public LatLng latLng;
}
