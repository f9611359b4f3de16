/*
 * Stand-in for the map SDK's circle (com.didi.common.map.model.Circle): it keeps its options.
 */
package com.didi.common.map.model;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids are numbered from one class-wide counter; getBounderPoints gives only the centre, so the
 * radius is not counted when newLatLngBoundRect fits elements.
 */
public class Circle implements com.didi.common.map.a.i {
    private static int sNextId;

    private final String id;
    private final Map map;
    private CircleOptions options;

    public Circle(Map map, CircleOptions options) {
        synchronized (Circle.class) {
            id = "circle_" + (++sNextId);
        }
        this.map = map;
        this.options = options != null ? options : new CircleOptions();
    }

    public void setCenter(LatLng center) {
        options.center(center);
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public void setRadius(double radius) {
        options.radius(radius);
    }

    public double getRadius() {
        return options.getRadius();
    }

    public void remove() {
        if (map != null) {
            map.remove(this);
        }
    }

    @Override
    public void setOptions(IMapElementOptions options) {
        if (options instanceof CircleOptions) {
            this.options = (CircleOptions) options;
        }
    }

    @Override
    public CircleOptions getOptions() {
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
        List<LatLng> list = new ArrayList<>();
        list.add(options.getCenter());
        return list;
    }

    @Override
    public Object getElement() {
        return this;
    }
}
