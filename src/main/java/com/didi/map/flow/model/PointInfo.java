package com.didi.map.flow.model;

import com.didi.common.map.model.LatLng;

/**
 * the info that describes the point
 */
public class PointInfo {

    /**
     * the position of the point
     */
    public LatLng position;

    /**
     * the point name
     */
    public String title;
    /**
     * the coordinate type of the position, e.g. wgs84 or gcj02
     */
    public String coordinateType;

}
