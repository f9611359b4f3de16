/*
 * Loads rental markers for a location and reports them through an OnRentDataListener.
 */
package com.didi.map.flow.rent.scene.callback;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public interface RentDataRequester {

    void requestData(DIDILocation location, OnRentDataListener callback);
}
