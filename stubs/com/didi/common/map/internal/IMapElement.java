/*
 * Stand-in for the map SDK's map element (com.didi.common.map.internal.IMapElement): anything that
 * a Map holds (marker, line, polygon, circle), with its options, id, z-index and visibility.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.LatLng;

import java.util.List;

public interface IMapElement {
    void setOptions(IMapElementOptions options);

    IMapElementOptions getOptions();

    String getId();

    void setZIndex(int zIndex);

    int getZIndex();

    void setVisible(boolean visible);

    boolean isVisible();

    boolean isClickable();

    List<LatLng> getBounderPoints();

    Object getElement();
}
