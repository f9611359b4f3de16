/*
 * Receives a tapped marker with its MarkerInfo; its result becomes the map's click result.
 */
package com.didi.map.flow.rent.scene.callback;

import com.didi.common.map.model.Marker;
import com.didi.map.flow.d.b.g.c.model.MarkerInfo;

public interface OnMarkerClickListener {

    boolean onMarkerClick(Marker marker, MarkerInfo markerInfo);
}
