/*
 * Stand-in for the outer (vendor) map SDK's view (com.didi.map.outer.map.MapView). It is the
 * common map view of the stand-in map (nothing is rendered); a common Map made on it hands it back
 * from getMapView(), as the vendor's Map does.
 */
package com.didi.map.outer.map;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends com.didi.common.map.MapView {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
