/*
 * Draws a danger area as a filled circle centred on the stored geo, using
 * CircleOptions.DEFAULT_ACCURACY as its radius. updateGeo stores the new geo and, once the circle
 * has been added, moves its centre. setText and updateText only store the text.
 */
package com.didi.carmate.common.map.overlay;

import android.content.Context;
import android.graphics.Color;

import com.didi.carmate.common.map.BtsMapView;
import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.common.map.a.i;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;

/**
 * 危险区域: 以危险点为圆心的圆, 带提示文案
 */
public class BtsDangerAreaOverlay extends BtsMapOverlay {

    private CharSequence text;

    public BtsDangerAreaOverlay(Context context, BtsMapView mapView) {
        super(context, mapView);
    }

    @Override
    protected i draw() {
        // geo is dereferenced here, so setGeo must come before addToMap.
        return mapView.getMap().addCircle(new CircleOptions().center(geo.getLatLng()).radius(CircleOptions.DEFAULT_ACCURACY)
                .fillColor(Color.parseColor("#33FF5F5F")));
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void updateText(CharSequence text) {
        setText(text);
    }

    public void updateGeo(BtsDangerInfo.DangerGeo geo) {
        setGeo(geo);
        // Before addToMap the overlay is null and only the stored geo changes; the next draw uses
        // it. The cast relies on the overlay coming from this class's draw.
        if (overlay != null) {
            ((Circle) overlay).setCenter(geo.getLatLng());
        }
    }
}
