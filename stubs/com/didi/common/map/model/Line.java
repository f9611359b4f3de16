/*
 * Stand-in for the map SDK's line (com.didi.common.map.model.Line): it keeps its options; the Map
 * that made it keeps it until it is removed.
 */
package com.didi.common.map.model;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters write straight into the options object, which is the caller's own when one was passed
 * in; ids come from a class-wide counter, and the click listener is only stored, since nothing
 * here calls it.
 */
public class Line implements com.didi.common.map.a.i {
    private static int sNextId;

    private final String id;
    private final Map map;
    private LineOptions options;

    public Line(Map map, LineOptions options) {
        synchronized (Line.class) {
            id = "line_" + (++sNextId);
        }
        this.map = map;
        this.options = options != null ? options : new LineOptions();
    }

    public void setPoints(List<LatLng> points) {
        options.getPoints().clear();
        options.add(points);
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public void setColor(long color) {
        options.color(color);
    }

    public void setWidth(double width) {
        options.width(width);
    }

    public void setMultiColorLineInfo(LineOptions.MultiColorLineInfo[] info) {
        options.multiColorLineInfo(info);
    }

    private Map.OnLineClickListener onLineClickListener;

    public void setOnLineClickListener(Map.OnLineClickListener listener) {
        onLineClickListener = listener;
    }

    public void remove() {
        if (map != null) {
            map.remove(this);
        }
    }

    @Override
    public void setOptions(IMapElementOptions options) {
        if (options instanceof LineOptions) {
            this.options = (LineOptions) options;
        }
    }

    @Override
    public LineOptions getOptions() {
        return options;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setZIndex(int zIndex) {
        options.zIndex(zIndex);
    }

    @Override
    public int getZIndex() {
        return options.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    @Override
    public boolean isVisible() {
        return options.isVisible();
    }

    @Override
    public boolean isClickable() {
        return options.isClickable();
    }

    @Override
    public List<LatLng> getBounderPoints() {
        return new ArrayList<>(options.getPoints());
    }

    @Override
    public Object getElement() {
        return this;
    }
}
