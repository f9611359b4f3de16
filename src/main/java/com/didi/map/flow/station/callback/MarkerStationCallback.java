/*
 * Callback for a tap or long press on a station marker, given the marker and its StationInfo.
 */
package com.didi.map.flow.station.callback;

import com.didi.common.map.model.Marker;
import com.didi.map.flow.station.model.StationInfo;

public interface MarkerStationCallback {
    boolean onStationTap(Marker marker, StationInfo stationInfo);

    boolean onStationLongPress(Marker marker, StationInfo stationInfo);
}
