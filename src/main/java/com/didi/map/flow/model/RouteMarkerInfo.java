/*
 * Mutable holder for a route's start and end markers: each end has a position, a name and a
 * drawable resource id for its icon.
 */
package com.didi.map.flow.model;

import android.support.annotation.DrawableRes;

import com.didi.common.map.model.LatLng;

public class RouteMarkerInfo {
    public LatLng startPoint;
    public String startName;
    @DrawableRes
    public int startIconRes;

    public LatLng endPoint;
    public String endName;
    @DrawableRes
    public int endIconRes;

    public RouteMarkerInfo(LatLng startPoint, String startName, @DrawableRes int startIconRes, LatLng endPoint, String endName, @DrawableRes int endIconRes) {
        this.startPoint = startPoint;
        this.startName = startName;
        this.startIconRes = startIconRes;
        this.endPoint = endPoint;
        this.endName = endName;
        this.endIconRes = endIconRes;
    }

    /**
     * Leaves every field at its default, null or 0, for callers to fill in.
     */
    public RouteMarkerInfo() {

    }
}
