/*
 * Base presenter for departure map flows. It tracks the user's location, merges marker-group tags
 * into the location and departure id lists, and forwards city selection to the configured listener
 * through the handler. start and each location update call loadLocation, which fires
 * onLocationReady at most once, after the first non-null location is known. Views are added to and
 * removed from the map layer only while started with a layer present.
 */
package com.didi.map.flow.overlay.presenter;

import android.view.View;

import com.didi.common.map.MapView;
import com.didi.common.map.model.Padding;
import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.base.BaseDeparturePresenter;
import com.didi.map.flow.overlay.marker.MarkerOverlayGroup;
import com.didi.map.flow.util.MapHelper;
import com.didi.map.model.PinInfo;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RouteFlowPresenter<T extends FlowConfig> extends BaseDeparturePresenter<T>
        implements MapOverlay {

    protected MarkerOverlayGroup markerGroup;

    /**
     * Latest location from updates or from the cached last fix; it stays null until one is found.
     */
    private DIDILocation currentLocation;
    /**
     * Set to true once onLocationReady has run. Nothing in this class resets it, so a stop
     * followed by a later start does not fire it again.
     */
    private boolean locationReady;

    public RouteFlowPresenter(T config, MapView mapView, ComponentRegistry componentRegistry, MarkerOverlayGroup markerGroup) {
        super(config, mapView, componentRegistry);
        this.markerGroup = markerGroup;
    }

    @Override
    public void start() {
        super.start();
        loadLocation();
    }

    @Override
    public void stop() {
        hide();
        super.stop();
    }

    @Override
    protected void onLocationUpdated(DIDILocation location) {
        currentLocation = location;

        loadLocation();
    }

    @Override
    protected void onCitySelected(RpcCity city) {
        if (config.listener == null)
            return;

        // Posted through the handler, so the listener runs later rather than inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                config.listener.onCitySelected(city);
            }
        });
    }

    @Override
    protected void onPoiSelected(RpcPoiBaseInfo poi) {

    }

    @Override
    protected void onDepartureSelected(PinInfo departure) {

    }

    protected abstract void onLocationReady();

    protected DIDILocation getLocation() {
        return currentLocation;
    }

    @Override
    protected List<String> getLocationIds() {
        // Combines the parent ids with every overlay tag, then drops all departure tags; for
        // example, parent [a] and tags [b, DEPARTURE_ID] give [a, b].
        List<String> tags = new ArrayList<String>();
        List<String> ids = super.getLocationIds();
        if (ids != null) {
            tags.addAll(ids);
        }

        ids = markerGroup.getTags();
        if (ids != null) {
            tags.addAll(ids);
        }

        // The departure marker is never part of this list
        ids = markerGroup.getDepartureTags();
        if (ids != null) {
            tags.removeAll(ids);
        }
        return tags;
    }

    @Override
    protected List<String> getDepartureIds() {
        List<String> tags = new ArrayList<String>();
        List<String> ids = super.getDepartureIds();
        if (ids != null) {
            tags.addAll(ids);
        }

        // The group's getExcluded returns null, so this adds nothing, and the result is the parent
        // ids minus the departure tags.
        ids = markerGroup.getExcluded();
        if (ids != null) {
            tags.addAll(ids);
        }

        ids = markerGroup.getDepartureTags();
        if (ids != null) {
            tags.removeAll(ids);
        }
        return tags;
    }

    @Override
    public void attachView(View view) {
        if (!started || null == mapLayer) {
            return;
        }

        mapLayer.addViews(new View[]{view});
    }

    @Override
    public void hide() {
        if (!started || null == mapLayer) {
            return;
        }
        mapLayer.removeViews();
    }

    @Override
    public void onBack(Padding padding) {
        onPaddingChanged(padding);

        // Sends a back event to Omega with the passenger id, phone and product id.
        Map<String, Object> params = new HashMap<>();
        params.put("passenger_id", config.departureProvider.getPassengerId());
        params.put("phone", config.departureProvider.getPhone());
        params.put("product", config.info.getId());
        Omega.trackEvent("map_base_back", params);
    }

    @Override
    protected Float getZoom() {
        // Falls back to zoom 16 when the config leaves zoom null.
        return config.zoom != null ? config.zoom : Float.valueOf(16.0f);
    }

    private void loadLocation() {
        if (locationReady) {
            return;
        }

        // With no location yet, this tries the cached last fix. A missing or ineffective fix
        // restores the saved map state instead and leaves readiness pending.
        if (currentLocation == null) {
            DIDILocation location = LocationHelper
                    .getInstance(mapView.getContext()).getLastLocation();
            if (location != null && location.isEffective()) {
                currentLocation = location;
            } else {
                MapHelper.restoreMapState(mapView.getContext(), mapView.getMap(), config.paddingProvider.getPadding());
            }
        }

        if (currentLocation != null) {
            locationReady = true;

            onLocationReady();
        }
    }
}
