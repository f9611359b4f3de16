/*
 * Typed overlay of MarkerInfo items that can also be told which departure was selected.
 */
package com.didi.map.flow.rent.marker;

import com.didi.map.flow.d.b.g.c.model.MarkerInfo;
import com.didi.map.flow.overlay.presenter.TypedOverlay;

public interface MarkerLayerListener extends TypedOverlay<MarkerInfo> {

    void onDepartureSelected(MarkerInfo markerInfo);
}
