/*
 * Stand-in for the outer map SDK's marker (com.didi.map.outer.model.Marker): keeps its options;
 * nothing is drawn.
 */
package com.didi.map.outer.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options != null ? options : new MarkerOptions();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }
}
