/*
 * Lets an object be handed a StationStateListener for station changes.
 */
package com.didi.map.flow.station.callback;

public interface StationCallbackHolder {

    void setStationListener(StationStateListener stationListener);

}
