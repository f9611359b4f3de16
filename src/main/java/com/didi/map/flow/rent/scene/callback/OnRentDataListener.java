/*
 * Result callback for a rental data request: markers plus the location they were loaded for, or a
 * failure signal.
 */
package com.didi.map.flow.rent.scene.callback;

import com.didi.map.flow.d.b.g.c.model.MarkerInfo;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.ArrayList;

public interface OnRentDataListener {

    void onSuccess(DIDILocation location, ArrayList<MarkerInfo> markerList);

    void onFailure();
}
