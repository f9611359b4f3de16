/*
 * Base for overlays placed at one danger geo. Subclasses implement draw; addToMap calls it and
 * keeps the result in overlay, which the subclasses' update methods then change. Callers set geo
 * before addToMap.
 */
package com.didi.carmate.common.map.overlay;

import android.content.Context;

import com.didi.carmate.common.map.BtsMapView;
import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.common.map.a.i;

/**
 * 画在一个地理位置上的地图覆盖物
 */
public abstract class BtsMapOverlay {

    protected final Context context;
    protected final BtsMapView mapView;
    protected BtsDangerInfo.DangerGeo geo;
    protected i overlay;

    public BtsMapOverlay(Context context, BtsMapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public void setGeo(BtsDangerInfo.DangerGeo geo) {
        this.geo = geo;
    }

    public i getMapOverlay() {
        return overlay;
    }

    public i addToMap() {
        // Each call draws again and replaces the reference; the element drawn earlier is not
        // removed here.
        overlay = draw();
        return overlay;
    }

    protected abstract i draw();
}
