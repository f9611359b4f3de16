/*
 * Receives a station selection as StationInfo, or a reset signal.
 */
package com.didi.map.flow.station.callback;

import com.didi.map.flow.station.model.StationInfo;

public interface StationStateListener {
    void reset();
    void select(StationInfo info);
}
