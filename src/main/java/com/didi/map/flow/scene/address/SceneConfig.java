/*
 * Holds the values OrderConfirmScene reads when it enters: the start and end marker data, route
 * style, car-marker listener, icon provider and refresh distance. All fields are public, mutable
 * and unchecked.
 */
package com.didi.map.flow.scene.address;

import android.support.annotation.DrawableRes;

import com.didi.common.map.model.LatLng;
import com.didi.map.flow.model.RouteMarkerInfo;
import com.didi.map.flow.overlay.car.CenterChangeListener;
import com.didi.map.flow.overlay.car.MarkerIconProvider;
import com.didi.map.flow.route.NamedItem;
import com.didi.map.flow.route.PaddingProvider;

public class SceneConfig {
    public MarkerIconProvider endElement;
    public CenterChangeListener startElement;
    public PaddingProvider options;
    public NamedItem routeStyle;
    public RouteMarkerInfo markers;

    /**
     * OrderConfirmScene uses this as the sliding-car refresh distance only when it is above 1000,
     * and otherwise uses 10000.
     */
    public int effectiveDistance;

    public SceneConfig(LatLng start, String startTitle, @DrawableRes int startIcon, LatLng end, String endTitle,
                       @DrawableRes int endIcon, PaddingProvider options, NamedItem routeStyle, CenterChangeListener carMarkerChangeListener, MarkerIconProvider optionFactory, int distance) {
        // Packs the six start and end arguments into one RouteMarkerInfo; the listener goes to
        // startElement and optionFactory to endElement.
        this.markers = new RouteMarkerInfo(start, startTitle, startIcon, end, endTitle, endIcon);
        this.options = options;
        this.routeStyle = routeStyle;
        this.startElement = carMarkerChangeListener;
        this.endElement = optionFactory;
        effectiveDistance = distance;
    }


}
