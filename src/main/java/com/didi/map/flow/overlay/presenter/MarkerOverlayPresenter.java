/*
 * Adds marker behaviour to the route presenter: a walking-route info panel and per-marker info
 * windows. Subclasses map a resource of type V to its marker through findMarker. Each public
 * action here is ignored until the presenter is started. stop resets the panel before the parent
 * hides views and stops.
 */
package com.didi.map.flow.overlay.presenter;

import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.component.route.WalkRouteComponent;
import com.didi.map.flow.component.route.WalkRouteParams;
import com.didi.map.flow.overlay.marker.MarkerOverlayGroup;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public abstract class MarkerOverlayPresenter<T extends FlowConfig, V> extends RouteFlowPresenter<T>
        implements TypedOverlay<V> {

    protected WalkRouteComponent infoPanel;

    public MarkerOverlayPresenter(T config, MapView mapView, ComponentRegistry componentRegistry, MarkerOverlayGroup group) {
        super(config, mapView, componentRegistry, group);
    }

    @Override
    public void stop() {
        reset();
        super.stop();
    }

    @Override
    public void showPanel(WalkRouteParams params) {
        // An end point is required; a missing start point is filled from the last known location.
        if (!started || params == null || params.end == null)
            return;

        // The panel object is reused: the first call creates it, and later calls destroy the
        // previous route before drawing the next one.
        if (infoPanel == null) {
            infoPanel = new WalkRouteComponent(mapView);
        } else
            infoPanel.destroy();

        if (params.start == null) {
            DIDILocation location = LocationHelper.getInstance(mapView.getContext()).getLastLocation();
            // If there is no last location, start stays null and the route is still requested.
            params.start = location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
        }
        infoPanel.startDefaultRoute(params);
    }

    @Override
    public void reset() {
        if (!started)
            return;

        if (infoPanel != null)
            infoPanel.destroy();
    }

    protected abstract Marker findMarker(V res);

    @Override
    public void showInfoWindow(V resource, final View view) {
        if (!started)
            return;

        Marker marker = findMarker(resource);
        if (marker == null || view == null)
            return;

        // The adapter returns the given view as the whole window and no contents view, replacing
        // any adapter set earlier.
        marker.setInfoWindowAdapter(new Map.InfoWindowAdapter() {

            @Override
            public View getInfoContents(Marker marker1, Map.InfoWindowAdapter.Position position) {
                return null;
            }

            @Override
            public View[] getInfoWindow(Marker marker2, Map.InfoWindowAdapter.Position position) {
                return new View[]{view};
            }
        });
        marker.showInfoWindow();
    }

    @Override
    public void hideInfoWindow(V resource) {
        if (!started)
            return;

        Marker marker = findMarker(resource);
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }
}
