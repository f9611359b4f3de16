/*
 * No-op bodies for all five DepartureListener callbacks, so a subclass overrides only the ones it
 * needs.
 */
package com.didi.map.flow.component.departure;

import com.didi.common.map.model.LatLng;
import com.didi.map.model.PinInfo;

public abstract class BaseDepartureListener implements DepartureListener {
    @Override
    public void onPlaceSelected(PinInfo place) {

    }

    @Override
    public void onPlaceConfirmed(PinInfo place) {

    }

    @Override
    public void onPlaceChanged(PinInfo place) {

    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onLatLngChanged(LatLng center) {

    }
}
