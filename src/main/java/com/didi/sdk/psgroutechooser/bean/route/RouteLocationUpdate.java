/*
 * Serializable car position with its heading; RouteOverlayManager moves and rotates its car marker
 * from it.
 */
package com.didi.sdk.psgroutechooser.bean.route;

import com.didi.common.map.model.LatLng;

import java.io.Serializable;

/**
 * 司机车辆的位置与朝向
 */
public class RouteLocationUpdate implements Serializable {

    public LatLng latLng;
    public float angle;
}
