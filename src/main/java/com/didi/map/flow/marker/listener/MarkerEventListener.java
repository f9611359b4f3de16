/*
 * Callbacks fired when a map marker is selected or deselected, given the marker and its info; each
 * returns a boolean result.
 */
package com.didi.map.flow.marker.listener;

import com.didi.common.map.model.Marker;
import com.didi.map.flow.marker.model.MarkerInfo;

public interface MarkerEventListener {

    boolean onMarkerSelected(Marker marker, MarkerInfo info);

    boolean onMarkerDeselected(Marker marker, MarkerInfo info);
}
