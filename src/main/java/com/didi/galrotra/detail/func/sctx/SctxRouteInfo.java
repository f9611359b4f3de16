/*
 * Plain data holder for one trip-sync route: order id, place names, text, counts, times, and
 * start, end and pass-through coordinates. It has no behaviour of its own.
 */
package com.didi.galrotra.detail.func.sctx;

import com.didi.common.map.model.LatLng;

public class SctxRouteInfo {
    public long timestamp;

    public boolean isDriver;

    public String orderId;
    public String startName;
    public String endName;
    public String pickName;
    public String remark;
    public String tip;

    public int passengerCount;
    public int level;
    public int waitSeconds;
    public long deadline;
    public LatLng origin;
    public LatLng destination;
    public LatLng passPoint;
    public boolean isShared;
}
