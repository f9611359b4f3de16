/*
 * Stand-in for the map pin SDK's listener (com.didi.sdk.map.common.syncdeparture.listener.OnDepartureAddressChangedListener):
 * how the place under a pickup pin changes.
 */
package com.didi.sdk.map.common.syncdeparture.listener;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.model.CommonAddressResult;

public interface OnDepartureAddressChangedListener {
    void onStartDragging();

    void onDepartureLoading(LatLng latLng, String reason);

    void onDepartureAddressChanged(CommonAddressResult address);

    void onFetchAddressFailed(LatLng latLng, String operation);

    void onCommonAddressChangedFetch(String displayName, LatLng latLng, String operation);

    void onDragOverCircle(LatLng latLng, String operation);

    void onDepartureCityChanged(CommonAddressResult address);
}
