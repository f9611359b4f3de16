/*
 * Plain holder of the two ends of a walk line search.
 */
package com.didi.sdk.map.walknavi.didiwalkline;

import com.didi.common.map.model.LatLng;

/**
 * 搜线路限制条件：步行起点和终点
 */
public class DidiWalkLineSearchOptions {
    public LatLng walkStartPoint;
    public LatLng walkEndPoint;
}
