/*
 * Stand-in for the trip-sync SDK's route change callback (com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback).
 */
package com.didi.common.navigation.callback.sctx;

import com.didi.common.map.model.LatLng;

public interface ISctxRouteChangeCallback {
    void onRouteComing(LatLng driverPosition, LatLng pickupPosition, LatLng destination);
}
