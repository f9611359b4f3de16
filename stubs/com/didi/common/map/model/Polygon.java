/*
 * Stand-in for the map SDK's polygon (com.didi.common.map.model.Polygon): it keeps its options.
 */
package com.didi.common.map.model;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;

import java.util.ArrayList;
import java.util.List;

public class Polygon implements com.didi.common.map.a.i {
    private static int sNextId;

    private final String id;
    private final Map map;
    private PolygonOptions options;

    public Polygon(Map map, PolygonOptions options) {
        synchronized (Polygon.class) {
            id = "polygon_" + (++sNextId);
        }
        this.map = map;
        this.options = options != null ? options : new PolygonOptions();
    }

    public void remove() {
        if (map != null) {
            map.remove(this);
        }
    }

    @Override
    public void setOptions(IMapElementOptions options) {
        if (options instanceof PolygonOptions) {
            this.options = (PolygonOptions) options;
        }
    }

    @Override
    public PolygonOptions getOptions() {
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
