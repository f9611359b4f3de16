/*
 * Stand-in for the outer map SDK's polygon (com.didi.map.outer.model.Polygon): keeps its options
 * and its current points; nothing is drawn.
 */
package com.didi.map.outer.model;

import com.didi.map.outer.map.DidiMap;

import java.util.ArrayList;
import java.util.List;

public class Polygon implements MapShape {
    private final DidiMap map;
    private final PolygonOptions options;
    private List<LatLng> points;

    public Polygon(DidiMap map, PolygonOptions options) {
        this.map = map;
        this.options = options;
        this.points = new ArrayList<>(options.getPoints());
    }

    public PolygonOptions getOptions() {
        return options;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points != null ? points : new ArrayList<LatLng>();
    }

    @Override
    public void remove() {
        if (map != null) {
            map.removeElement(this);
        }
    }
}
