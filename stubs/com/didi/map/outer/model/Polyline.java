/*
 * Stand-in for the outer map SDK's polyline (com.didi.map.outer.model.Polyline): keeps its options
 * and click listener; nothing is drawn.
 */
package com.didi.map.outer.model;

import com.didi.map.outer.map.DidiMap;

public class Polyline implements MapOverlay {
    private final DidiMap map;
    private final PolylineOptions options;
    private DidiMap.OnPolylineClickListener clickListener;

    public Polyline(DidiMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void setOnPolylineClickListener(DidiMap.OnPolylineClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void remove() {
        if (map != null) {
            map.removeElement(this);
        }
    }
}
