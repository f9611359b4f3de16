/*
 * Stand-in for the map SDK's adapter of a vendor marker (com.didi.common.map.adapter.didiadapter.MarkerOptions):
 * ties the outer SDK's marker and its options to the common Map that shows it.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.Map;
import com.didi.map.outer.model.Marker;

public class MarkerOptions {
    private final Marker marker;
    private final com.didi.map.outer.model.MarkerOptions options;
    private final Map map;

    public MarkerOptions(Marker marker, com.didi.map.outer.model.MarkerOptions options, Map map) {
        this.marker = marker;
        this.options = options;
        this.map = map;
    }

    public Marker getMarker() {
        return marker;
    }

    public com.didi.map.outer.model.MarkerOptions getOptions() {
        return options;
    }

    public Map getMap() {
        return map;
    }
}
