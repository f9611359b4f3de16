/*
 * Stand-in for the sync-trip SDK's presenter (com.didi.map.synctrip.departure.presenter.SyncDeparturePresenter):
 * the SDK reports the corrected pickup to its own service; here nothing is sent, the last submission is kept
 * (the page hands the new place back to its caller, which updates the order).
 */
package com.didi.map.synctrip.departure.presenter;

import android.content.Context;

import com.didi.map.synctrip.sdk.bean.SyncTripOrderProperty;

public class SyncDeparturePresenter {
    private SyncTripOrderProperty lastOrder;
    private String lastCoordinateType;

    public SyncDeparturePresenter(Context context) {
    }

    public void submitDeparture(SyncTripOrderProperty orderProperty, String coordinateType) {
        lastOrder = orderProperty;
        lastCoordinateType = coordinateType;
    }

    public SyncTripOrderProperty getLastOrder() {
        return lastOrder;
    }

    public String getLastCoordinateType() {
        return lastCoordinateType;
    }
}
