/*
 * Five pin callbacks; the presenter implements them internally and forwards them to the config's
 * listener.
 */
package com.didi.map.flow.component.departure;

import com.didi.common.map.model.LatLng;
import com.didi.map.model.PinInfo;

public interface DepartureListener {
    void onPlaceSelected(PinInfo place);
    void onPlaceConfirmed(PinInfo place);
    void onPlaceChanged(PinInfo place);
    void onCleared();
    void onLatLngChanged(LatLng center);
}
