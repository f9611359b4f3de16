/*
 * Stand-in for the map pin SDK's listener (com.didi.sdk.map.common.base.MapPinListener): how the
 * place under a pin changes (drag start, resolved, not resolved, confirm pressed).
 */
package com.didi.sdk.map.common.base;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.model.CommonAddressResult;

public interface MapPinListener {
    void onAddressSelected(CommonAddressResult result);

    void onConfirmClick();

    void onMapDragStart(LatLng target, String operation);

    void onAddressResolved(CommonAddressResult result);

    void onAddressResolveFailed(LatLng target, String operation);
}
