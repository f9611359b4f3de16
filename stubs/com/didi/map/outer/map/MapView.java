/*
 * Stand-in for the outer (vendor) map SDK's view (com.didi.map.outer.map.MapView). It is the
 * common map view of the stand-in map (nothing is rendered); the map it hands out is a DidiMap,
 * which is also a common Map, so a common Map made on it hands it back from getMapView(), as the
 * vendor's Map does.
 */
package com.didi.map.outer.map;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.common.map.Map;

public class MapView extends com.didi.common.map.MapView {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Map createMap() {
        return new DidiMap(this);
    }

    @Override
    public DidiMap getMap() {
        return (DidiMap) super.getMap();
    }

    /** Makes the map (once) and hands it to the callback on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        super.getMapAsync(map -> {
            if (callback != null) {
                callback.onMapReady((DidiMap) map);
            }
        });
    }
}
