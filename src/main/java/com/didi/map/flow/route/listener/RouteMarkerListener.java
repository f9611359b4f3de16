/*
 * Contract for reporting a click on a route marker along with its item.
 */
package com.didi.map.flow.route.listener;

import com.didi.common.map.model.Marker;
import com.didi.map.flow.route.model.RouteItem;

public interface RouteMarkerListener {
    boolean onMarkerClick(Marker marker, RouteItem item);
}
