/*
 * Stand-in for the map SDK's renderer side of a location circle
 * (com.didi.common.map.internal.ILocationCircleDelegate).
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * Every method except getElement may throw MapNotExistApiException.
 */
public interface ILocationCircleDelegate {
    void setCenter(LatLng center) throws MapNotExistApiException;

    void setFillColor(int color) throws MapNotExistApiException;

    void setRadius(double radius) throws MapNotExistApiException;

    void setStrokeColor(int color) throws MapNotExistApiException;

    void setStrokeWidth(float width) throws MapNotExistApiException;

    void setCircleOptions(CircleOptions options) throws MapNotExistApiException;

    String getId() throws MapNotExistApiException;

    void setZIndex(int zIndex) throws MapNotExistApiException;

    void setVisible(boolean visible) throws MapNotExistApiException;

    Object getElement();

    void animationTo(float radius) throws MapNotExistApiException;
}
