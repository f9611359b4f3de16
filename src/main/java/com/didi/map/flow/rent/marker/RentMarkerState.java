/*
 * Configuration for RentMarkerOverlay: the callback that fetches markers for a location, and the
 * filter consulted on marker taps.
 */
package com.didi.map.flow.rent.marker;

import com.didi.map.flow.d.b.g.c.callback.LocationCallback;
import com.didi.map.flow.d.b.g.c.callback.MarkerFilter;
import com.didi.map.flow.overlay.presenter.FlowConfig;

public class RentMarkerState extends FlowConfig {
    public LocationCallback dataRequester;
    public MarkerFilter markerClickListener;
}
