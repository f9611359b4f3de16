/*
 * Plain holder for one navigation point: a map coordinate, title, subtitle and int type; create
 * sets only coordinate and title, leaving type 0 and subtitle null.
 */
package com.didi.galrotra.common.navi.model;

import com.didi.common.map.model.LatLng;

public class NaviPoint {
    public LatLng latLng;
    public String title;
    public int type;
    public String subtitle;

    public NaviPoint(){}

    public static NaviPoint create(LatLng latLng, String title) {
        NaviPoint nPoint = new NaviPoint();
        nPoint.latLng = latLng;
        nPoint.title = title;
        return nPoint;
    }
}
