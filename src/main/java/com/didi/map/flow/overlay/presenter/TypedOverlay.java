/*
 * Map overlay operations keyed by a resource type: a walking-route panel, showing and hiding info
 * windows, removal and reset.
 */
package com.didi.map.flow.overlay.presenter;

import android.view.View;

import com.didi.map.flow.component.route.WalkRouteParams;

public interface TypedOverlay<T> extends MapOverlay {

    void showPanel(WalkRouteParams params);

    void hideInfoWindow(T departure);

    void showInfoWindow(T departure, View view);

    void remove(T departure);

    void reset();

}
