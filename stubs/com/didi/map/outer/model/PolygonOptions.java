/*
 * Stand-in for the outer map SDK's polygon options (com.didi.map.outer.model.PolygonOptions):
 * points, stroke, fill, z-index and visibility, plain data.
 */
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible = true;

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolygonOptions addAll(Iterable<LatLng> list) {
        for (LatLng p : list) {
            points.add(p);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public PolygonOptions zIndex(float z) {
        zIndex = z;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }
}
