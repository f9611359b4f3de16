/*
 * Shows a single station marker on the map. After start it waits for a usable location, taken from
 * onLocationUpdated or the last known one. It then registers a StationStateListener with the
 * configured data provider on the handler. Each select copies a valid station and either updates
 * the current marker in place, when the station equals the last one, or replaces the marker; reset
 * removes it. Through LabelView it also manages a walking-route component and a custom info
 * window, and most of those calls act only while started. Padding changes refit the camera around
 * the layer's elements, the route and the marker.
 */
package com.didi.map.flow.label.presenter;

import android.view.View;

import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.component.route.WalkRouteComponent;
import com.didi.map.flow.component.route.WalkRouteParams;
import com.didi.map.flow.base.BaseDeparturePresenter;
import com.didi.map.flow.station.callback.StationStateListener;
import com.didi.map.flow.station.model.StationInfo;
import com.didi.map.flow.util.MapCameraUtils;
import com.didi.map.flow.util.MapHelper;
import com.didi.map.model.PinInfo;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelPresenter extends BaseDeparturePresenter<LabelParams> implements LabelView {

    /**
     * Pairs the map marker with the StationInfo it was drawn from, so a later selection of an
     * equal station can patch the marker instead of recreating it.
     */
    private class ActiveMarker {
        Marker marker;
        StationInfo info;

        ActiveMarker(Marker marker, StationInfo info) {
            this.marker = marker;
            this.info = info;
        }

        /**
         * Moves the marker only when the position differs. Icon, rotation and anchor are reset
         * only when isSameStation returns false: a nonzero heading anchors at the center, and zero
         * anchors at the bottom center. The stored info is replaced every time.
         */
        void update(StationInfo newData) {
            if (!info.position.equals(newData.position)) {
                marker.setPosition(newData.position);
            }
            if (!info.isSameStation(newData)) {
                marker.setIcon(mapView.getContext(), newData.icon);
                marker.setRotation(newData.heading);
                if (newData.heading != 0) {
                    marker.setAnchor(0.5f, 0.5f);
                } else {
                    marker.setAnchor(0.5f, 1.0f);
                }
            }
            info = newData;
        }
    }

    /**
     * Set once a location is available and never cleared in this class, so after that
     * requestLocation does nothing.
     */
    private boolean locationReady;

    /**
     * Either the latest location from onLocationUpdated or an effective last-known one. loadMarker
     * requires it to be non-null.
     */
    private DIDILocation location;

    private ActiveMarker activeMarker;

    /**
     * Walking-route overlay. It is rebuilt on each showComponent and is null after clearComponent.
     */
    private WalkRouteComponent component;

    public LabelPresenter(LabelParams params, MapView mapView, ComponentRegistry registry) {
        super(params, mapView, registry);
    }

    @Override
    public void start() {
        super.start();
        // Tries an existing location right away; if there is none, onLocationUpdated retries
        // later.
        requestLocation();
    }

    @Override
    public void stop() {
        // Cleanup runs before super.stop(), and clearComponent acts only while started is true.
        removeMarker();
        clearComponent();
        super.stop();
    }

    @Override
    protected void onLocationUpdated(DIDILocation loc) {
        location = loc;
        // Once locationReady is set, later updates only replace the stored location.
        requestLocation();
    }

    @Override
    protected void onPoiSelected(RpcPoiBaseInfo pinInfo) {
        // 本类不处理
    }

    @Override
    protected void onDepartureSelected(PinInfo pinInfo) {
        // 本类不处理
    }

    @Override
    protected void onCitySelected(final RpcCity city) {
        if (config.bizParams != null) {
            // The city listener is invoked through the handler rather than inside this callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    config.bizParams.onCitySelected(city);
                }
            });
        }
    }

    @Override
    protected Float getZoom() {
        return (config.zoom != null) ? config.zoom : Float.valueOf(19.2f);
    }

    @Override
    protected List<String> getLocationIds() {
        return Collections.singletonList("LOCATION_ID");
    }

    @Override
    public void onPaddingChanged(Padding padding) {
        // Does nothing while there is no last-known location. Otherwise it collects the layer's
        // elements, the route's elements when getType() returns 2, and the marker, then fits the
        // camera using both the adjusted and the raw padding.
        Padding adjusted = MapHelper.getAdjustedPadding(mapView.getContext(), padding);
        DIDILocation loc = LocationHelper.getInstance(mapView.getContext()).getLastLocation();
        if (loc != null) {
            LatLng end = new LatLng(loc.getLatitude(), loc.getLongitude());
            List<IMapElement> list = new ArrayList<IMapElement>();

            List<IMapElement> elements = mapLayer.getElements();
            if (elements != null) {
                list.addAll(elements);
            }
            if (component != null && component.getType() == 2) {
                elements = component.getMapElements();
                if (elements != null) {
                    list.addAll(elements);
                }
            }
            Marker pin = (activeMarker != null) ? activeMarker.marker : null;
            if (pin != null) {
                list.add(pin);
            }
            MapCameraUtils.fitBoundsWithPadding(mapView.getMap(), list, adjusted, padding);
        }
    }

    @Override
    public void onBack(Padding padding) {
        // Refits the camera first, then sends a tracking event with the passenger id, phone and
        // product id.
        onPaddingChanged(padding);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("passenger_id", config.departureProvider.getPassengerId());
        params.put("phone", config.departureProvider.getPhone());
        params.put("product", config.info.getId());
        Omega.trackEvent("map_base_back", params);
    }

    @Override
    public void refreshMarker() {
        // Only re-registers the station listener through the handler; the current marker is not
        // redrawn here.
        postLoadMarker();
    }

    @Override
    public void showComponent(WalkRouteParams params) {
        // Needs started and an end point. Any previous component is destroyed and a fresh one is
        // built. A missing start is filled from the last known location, which writes into the
        // caller's params.
        if (started && params != null && params.end != null) {
            if (component == null) {
                component = new WalkRouteComponent(mapView);
            } else {
                component.destroy();
                component = new WalkRouteComponent(mapView);
            }
            if (params.start == null) {
                DIDILocation loc = LocationHelper.getInstance(mapView.getContext()).getLastLocation();
                if (loc != null) {
                    params.start = new LatLng(loc.getLatitude(), loc.getLongitude());
                }
            }
            if (component != null) {
                component.update(params);
            }
        }
    }

    @Override
    public void clearComponent() {
        if (started && component != null) {
            component.destroy();
            component = null;
        }
    }

    @Override
    public void showInfoView(final View view) {
        // Installs an adapter that returns the given view as the whole info window, then opens it.
        // A null view or a missing marker leaves the window unchanged.
        if (started) {
            Marker mark = (activeMarker != null) ? activeMarker.marker : null;
            if (mark != null) {
                if (view != null) {
                    mark.setInfoWindowAdapter(new com.didi.common.map.Map.InfoWindowAdapter() {

                        @Override
                        public View[] getInfoWindow(Marker marker,
                                com.didi.common.map.Map.InfoWindowAdapter.Position type) {
                            return new View[]{view};
                        }

                        @Override
                        public View getInfoContents(Marker marker,
                                com.didi.common.map.Map.InfoWindowAdapter.Position type) {
                            return null;
                        }
                    });
                    mark.showInfoWindow();
                }
            }
        }
    }

    @Override
    public void hideInfoView() {
        if (started) {
            Marker mark = (activeMarker != null) ? activeMarker.marker : null;
            if (mark != null) {
                mark.hideInfoWindow();
            }
        }
    }

    /**
     * The last known location is used only if it is effective. Otherwise the map state is restored
     * with the current padding and the method waits for onLocationUpdated. Once a location exists,
     * it sets locationReady and schedules listener registration.
     */
    private void requestLocation() {
        if (!locationReady) {
            if (location == null) {
                DIDILocation loc = LocationHelper.getInstance(mapView.getContext()).getLastLocation();
                if (loc == null || !loc.isEffective()) {
                    MapHelper.restoreMapState(mapView.getContext(), mapView.getMap(), config.paddingProvider.getPadding());
                } else {
                    location = loc;
                }
            }
            if (location != null) {
                locationReady = true;
                postLoadMarker();
            }
        }
    }

    /**
     * Defers loadMarker to the handler, so registration runs after the current call returns.
     */
    private void postLoadMarker() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadMarker();
            }
        });
    }

    /**
     * Registers a listener rather than drawing anything; markers appear only when the provider
     * calls select. It requires started, a config with a data provider, and a location.
     */
    private void loadMarker() {
        if (started && config != null && config.dataProvider != null && location != null) {
            config.dataProvider.setStationListener(new StationStateListener() {
                @Override
                public void select(StationInfo info) {
                    // started is checked again because the provider may call back after stop.
                    if (started) {
                        StationInfo newData = copyStation(info);
                        drawMarker(newData);
                    }
                }

                @Override
                public void reset() {
                    if (started) {
                        removeMarker();
                    }
                }
            });
        }
    }

    /**
     * Copies the station so activeMarker holds its own instance. A null or invalid station yields
     * null, which drawMarker ignores.
     */
    private StationInfo copyStation(StationInfo info) {
        return (info != null && info.isValid()) ? new StationInfo(info) : null;
    }

    /**
     * An equal station, by StationInfo.equals, updates the existing marker. Any other station
     * removes the marker and adds a new one named after the station. A null station leaves the
     * current marker in place.
     */
    private void drawMarker(StationInfo newData) {
        if (newData != null) {
            if (activeMarker != null && activeMarker.info.equals(newData)) {
                activeMarker.update(newData);
            } else {
                removeMarker();

                // draw marker on map
                MarkerOptions option = new MarkerOptions()
                        .rotation(newData.heading).position(newData.position)
                        .icon(newData.icon);
                MarkerOptions opt = (newData.heading != 0)
                        ? option.anchor(0.5f, 0.5f)
                        : option.anchor(0.5f, 1.0f);
                Marker marker = mapView.getMap().addMarker(newData.name, opt);
                marker.setOnMarkerClickListener(new com.didi.common.map.Map.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // The click handlers read activeMarker at click time and pass a copy of
                        // its info. With no listener or no active marker, the tap returns false.
                        if (config.markerListener != null && activeMarker != null) {
                            return config.markerListener.onStationTap(
                                    marker, new StationInfo(activeMarker.info));
                        }
                        return false;
                    }
                });
                marker.setOnInfoWindowClickListener(new com.didi.common.map.Map.OnInfoWindowClickListener() {

                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        if (config.markerListener != null && activeMarker != null) {
                            // Info-window clicks are reported to the listener as
                            // onStationLongPress.
                            config.markerListener.onStationLongPress(
                                    marker, new StationInfo(activeMarker.info));
                        }
                    }

                    @Override
                    public void onInfoWindowClickLocation(int x, int y, int width, int height) {
                    }
                });
                activeMarker = new ActiveMarker(marker, newData);
            }
        }
    }

    private void removeMarker() {
        if (activeMarker != null) {
            mapView.getMap().remove(activeMarker.marker);
            activeMarker = null;
        }
    }
}
