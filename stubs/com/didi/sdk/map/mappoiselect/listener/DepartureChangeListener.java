/*
 * Stand-in for the departure-pin SDK's listener (com.didi.sdk.map.mappoiselect.listener.DepartureChangeListener):
 * how the place under the pickup pin changes.
 */
package com.didi.sdk.map.mappoiselect.listener;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;

public interface DepartureChangeListener {
    void onStartDragging();

    void onDepartureLoading(LatLng latLng, String pinAddress);

    void onDepartureAddressChanged(DepartureAddress address);

    void onFetchAddressFailed(LatLng latLng);

    void onDepartureCityChanged(DepartureAddress address);
}
