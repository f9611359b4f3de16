/*
 * Configuration for RentMainPageScene: the requester that loads rental markers for a location, and
 * the listener notified on marker taps.
 */
package com.didi.map.flow.rent.scene;

import com.didi.map.flow.rent.scene.callback.OnMarkerClickListener;
import com.didi.map.flow.rent.scene.callback.RentDataRequester;
import com.didi.map.flow.overlay.presenter.FlowConfig;

public class RentSceneState extends FlowConfig {
    public RentDataRequester dataRequester;
    public OnMarkerClickListener markerClickListener;
}
