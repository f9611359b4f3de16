/*
 * Draws a danger point as a marker at the stored geo and sets the marker's title from a rich
 * info's message.
 */
package com.didi.carmate.common.map.overlay;

import android.content.Context;

import com.didi.carmate.common.map.BtsMapView;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.common.map.a.i;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;

/**
 * 危险点标记, 标题为正计时文案
 */
public class BtsDangerMarkerOverlay extends BtsMapOverlay {

    public BtsDangerMarkerOverlay(Context context, BtsMapView mapView) {
        super(context, mapView);
    }

    @Override
    protected i draw() {
        // geo must be set before addToMap, since it is read here.
        return mapView.addMarker(new MarkerOptions().position(geo.getLatLng()));
    }

    public void setRichInfo(BtsRichInfo info) {
        // The info is not stored, so a call made before addToMap has no effect. A null info clears
        // the title.
        if (overlay != null) {
            ((Marker) overlay).setTitle(info != null ? info.message : null);
        }
    }
}
