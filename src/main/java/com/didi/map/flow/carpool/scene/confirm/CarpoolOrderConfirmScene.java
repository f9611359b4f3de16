/*
 * Drives the map while a carpool passenger confirms a pickup station. start() fetches a location
 * component, an endpoint marker component and a sliding car component from the registry and builds
 * a station layer; a config flag read once in the constructor decides whether stations and a
 * walking route appear at once or only after a tap on the start marker or its info window calls
 * confirmStartPoint. confirmStartPoint picks a station, redraws the route, marker and layer,
 * reports the choice and reframes the camera, while setPadding returns to the unconfirmed state.
 * start must run before updateParams, resume2 and pause2, which use fields only start assigns, and
 * the active flag set by start and cleared by stop gates touches and camera fitting.
 */
package com.didi.map.flow.carpool.scene.confirm;

import android.support.annotation.NonNull;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.Padding;
import com.didi.common.map.util.CollectionUtil;
import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.component.endpoint.EndpointsComponent;
import com.didi.map.flow.component.location.LocationComponent;
import com.didi.map.flow.component.location.MapContext;
import com.didi.map.flow.component.route.WalkRouteComponent;
import com.didi.map.flow.component.sliding.SlidingCarComponent;
import com.didi.map.flow.component.sliding.SlidingCarParams;
import com.didi.map.flow.scene2.MapScene;
import com.didi.map.flow.util.ApolloFlowConfig;
import com.didi.map.flow.util.LastLocationUtils;
import com.didi.map.flow.util.MapCameraUtils;
import com.didi.map.flow.util.MapHelper;
import com.didi.map.flow.widget.CarPoolStationLayer;
import com.didi.travel.psnger.model.response.FlierPoolStationModel;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 确认起点终点
 */
public class CarpoolOrderConfirmScene implements MapScene, CarpoolPaddingScene {
    /**
     * Supplies every component this scene draws with; start and updateParams both fetch fresh
     * components from it.
     */
    private final ComponentRegistry componentFactory;
    /**
     * Read once from ApolloFlowConfig. When true, stations and the walk route wait for
     * confirmStartPoint and a start marker click confirms; when false, both are shown as soon as
     * start runs.
     */
    private final boolean useCustomFlow;
    private MapView mapView;
    /**
     * Replaced by updateParams. updateStartPoint writes route endpoints into its routeOptions, so
     * the caller's object is changed in place.
     */
    private CarpoolSceneParams params;
    private CarPoolStationLayer stationBubble;
    private LocationComponent passengerMarkers;
    private EndpointsComponent stationMarkers;
    /**
     * True only between start and stop; touch handlers and refreshViewport do nothing while it is
     * false.
     */
    private boolean active;
    private WalkRouteComponent locationComponent;
    /**
     * Last padding given to onPaddingChanged, reused by confirmStartPoint to reframe; it stays
     * null until onPaddingChanged first runs.
     */
    private Padding padding;
    /**
     * Set to true only by confirmStartPoint and back to false only by setPadding, so one
     * confirmation happens per cycle.
     */
    private boolean bubbleShown = false;
    /**
     * Station the walk route and start marker point to. It is never cleared, so a later
     * confirmation reuses it instead of searching again.
     */
    private FlierPoolStationModel selectedStation;
    private SlidingCarComponent routeLine;

    public CarpoolOrderConfirmScene(CarpoolSceneParams params, MapView mapView, ComponentRegistry flier) {
        this.params = params;
        this.mapView = mapView;
        this.componentFactory = flier;
        this.useCustomFlow = ApolloFlowConfig.isBestViewIncludeEndMarker();
        this.bubbleShown = false;
    }

    @Override
    public String getSceneId() {
        return "CARPOOL_ORDER_CONFIRM_SCENE";
    }

    @Override
    public void start() {
        componentFactory.updateComponents(Arrays.asList("LOCATION_ID", "START_END_MARKER_ID"), null);
        passengerMarkers = componentFactory.getLocationComponent(new MapContext(mapView.getMap(),
                mapView.getContext()));
        passengerMarkers.hide();
        stationMarkers = componentFactory.getStartEndMarkerComponent(params.locationSource, mapView);
        // In the custom flow a tap on the endpoint marker is what confirms the start point.
        if (useCustomFlow) {
            stationMarkers.setMarkerClickListener(new Map.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    confirmStartPoint();
                    return false;
                }
            });
        }
        stationMarkers.hide();
        stationBubble = new CarPoolStationLayer(mapView.getContext(), mapView);
        stationBubble.clear();
        // Outside the custom flow the stations are drawn immediately, with the same click handling
        // used after confirmation.
        if (!useCustomFlow) {
            stationBubble.showStations(params.stations, true, createStationCallback());
        }

        if (!useCustomFlow) {
            // A null end keeps whatever end routeOptions already holds, so only the start moves to
            // the last known location.
            updateStartPoint(null);
        } else {
            // The walk route component survives stop, so on a repeated start the custom flow
            // removes any route left from before.
            if (locationComponent != null) {
                locationComponent.destroy();
            }
        }


        // Intervals under 5000 fall back to 10000: 3000 or 0 becomes 10000, while 5000 and 8000
        // are kept.
        int refreshInterval = params.refreshInterval >= 5000 ? params.refreshInterval : 10000;
        routeLine = componentFactory.getSlidingComponent(new SlidingCarParams(mapView.getMap(),
                params.cameraHelper, params.mapLayer, params.markerLayer, refreshInterval));
        routeLine.hide();
        // Seeds the sliding car component with the start point; it stays hidden until pause2 or
        // setPadding shows it.
        routeLine.onPositionChanged(params.locationSource.startPoint);
        active = true;

    }

    /**
     * Rebuilds the endpoint and sliding car components from the new params as start does, but
     * leaves active untouched. The station layer is redrawn only outside the custom flow or after
     * confirmation, and the walk route is always redrawn to the new start point. stationBubble
     * must already exist.
     */
    public void updateParams(CarpoolSceneParams params) {
        this.params = params;

        stationMarkers = componentFactory.getStartEndMarkerComponent(this.params.locationSource, mapView);
        stationMarkers.hide();

        if (!useCustomFlow || bubbleShown) {
            stationBubble.clear();
            stationBubble.showStations(this.params.stations, true, createStationCallback());
        }


        int refreshInterval = this.params.refreshInterval >= 5000 ? this.params.refreshInterval : 10000;
        routeLine = componentFactory.getSlidingComponent(new SlidingCarParams(mapView.getMap(),
                this.params.cameraHelper, this.params.mapLayer, this.params.markerLayer, refreshInterval));
        routeLine.hide();
        routeLine.onPositionChanged(this.params.locationSource.startPoint);

        updateStartPoint(this.params.locationSource.startPoint);

    }

    /**
     * The argument becomes the route's end. The first call creates the walk route component and
     * later calls destroy the previous route before drawing again. The start is the last device
     * location when one is known, otherwise the start already stored in routeOptions.
     */
    private void updateStartPoint(LatLng endPoint) {
        if (locationComponent == null) {
            locationComponent = new WalkRouteComponent(mapView);
        } else {
            locationComponent.destroy();
        }


        DIDILocation location = LocationHelper.getInstance(mapView.getContext()).getLastLocation();
        if (location != null) {
            params.routeOptions.start = new LatLng(location.getLatitude(), location.getLongitude());
        }
        if (endPoint != null) {
            params.routeOptions.end = endPoint;
        }
        locationComponent.startOrderRoute(params.routeOptions);
    }


    /**
     * Each call builds a new listener. A tap on the station that is already selected, matched by
     * poiId ignoring case, does nothing; any other tap reroutes the walk to that station, moves
     * the start marker there with startIconRes and tells stationListener.
     */
    private CarPoolStationLayer.OnStationClickListener createStationCallback() {
        return new CarPoolStationLayer.OnStationClickListener() {
            @Override
            public void onStationClick(Marker marker, String name, FlierPoolStationModel station, List<Marker> markers, boolean single) {
                if (selectedStation == null || !selectedStation.poiId.equalsIgnoreCase(station.poiId)) {
                    updateStartPoint(new LatLng(station.lat, station.lng));
                    selectedStation = station;
                    stationMarkers.setStartPoint(new LatLng(station.lat, station.lng), station.name,
                            params.locationSource.startIconRes);

                    if (CarpoolOrderConfirmScene.this.params.stationListener != null) {
                        CarpoolOrderConfirmScene.this.params.stationListener.onStationSelected(marker, station);
                    }
                }
            }
        };
    }


    /**
     * active is cleared first so touches and camera fitting stop. The walk route and sliding car
     * are destroyed and the station layer is cleared, but bubbleShown and selectedStation keep
     * their values.
     */
    @Override
    public void stop() {
        active = false;
        if (locationComponent != null) {
            locationComponent.destroy();
        }
        if (stationBubble != null) {
            stationBubble.clear();
        }

        if (routeLine != null) {
            routeLine.destroy();
        }

    }


    /**
     * Hides the passenger markers and the sliding car, and pause2 shows them again;
     * passengerMarkers is not null-checked, so start must have run.
     */
    @Override
    public void resume2() {
        passengerMarkers.hide();
        if (routeLine != null) {
            routeLine.hide();
        }
    }

    @Override
    public void pause2() {
        passengerMarkers.show();
        if (routeLine != null) {
            routeLine.show();
        }
    }


    /**
     * The endpoint component shows the view as the info window, and a click on that window
     * confirms the start point. Returns false when inactive or before start has created the marker
     * component.
     */
    @Override
    public boolean onInfoWindowTouch(@NonNull View windowView) {
        if (active && stationMarkers != null) {
            return stationMarkers.showInfoWindow2(windowView, new Map.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    confirmStartPoint();
                }

                @Override
                public void onInfoWindowClickLocation(int i, int i1, int i2, int i3) {

                }
            });
        }
        return false;
    }

    /**
     * pause, onViewTouch and resume only forward to the endpoint component while the scene is
     * active.
     */
    @Override
    public void pause() {
        if (active && stationMarkers != null) {
            stationMarkers.hideInfoWindow();
        }
    }

    @Override
    public boolean onViewTouch(@NonNull View touchView) {
        if (active && stationMarkers != null) {
            return stationMarkers.setEndIconView(touchView);
        }
        return false;
    }

    @Override
    public void resume() {
        if (active && stationMarkers != null) {
            stationMarkers.refreshEndIcon();
        }
    }

    /**
     * When a confirmation is showing, this clears the station layer, removes the walk route and
     * shows the sliding car before reframing. The selected station is kept for the next
     * confirmation.
     */
    @Override
    public void setPadding(Padding padding) {
        if (bubbleShown) {
            bubbleShown = false;
            if (stationBubble != null) {
                stationBubble.clear();
            }
            if (locationComponent != null) {
                locationComponent.destroy();
            }
            if (routeLine != null) {
                routeLine.show();
            }
        }
        onPaddingChanged(padding);
    }

    @Override
    public boolean isBubbleShown() {
        return bubbleShown;
    }

    /**
     * The start marker and the station layer are always framed. In the custom flow the end marker
     * is framed only before confirmation, and the passenger markers and walk route only when the
     * last known location is within 200 m of the start point. For example, 150 m frames both and
     * 250 m frames neither. Outside the custom flow the passenger markers and walk route are
     * always framed.
     */
    @Override
    public void refreshViewport(@NonNull Padding selfPadding, @NonNull Padding adjustPadding) {
        if (active) {
            List<IMapElement> elements = new ArrayList<>();
            elements.addAll(stationMarkers.getStartElements());
            boolean includeWalkRoute = true;
            if (useCustomFlow) {
                if (!bubbleShown) {
                    elements.addAll(stationMarkers.getEndElements());
                }
                //小于200m时，把乘客当前的点位也要显示出来
                LatLng cur = LastLocationUtils.getLastKnownLatLng(mapView.getContext().getApplicationContext());
                if (cur != null && MapHelper.getDistanceMeters(cur, params.locationSource.startPoint) < 200.0) {
                    elements.addAll(passengerMarkers.getElements());
                } else {
                    // Beyond 200 m, or with no known location, the walk route is left out of the
                    // frame as well.
                    includeWalkRoute = false;
                }
            } else {
                elements.addAll(passengerMarkers.getElements());
            }

            if (includeWalkRoute && locationComponent != null) {
                List<IMapElement> routes = locationComponent.getMapElements();
                if (routes != null && !CollectionUtil.isEmpty(routes)) {
                    elements.addAll(routes);
                }
            }
            if (stationBubble != null) {
                elements.addAll(stationBubble.getElements());
            }
            MapCameraUtils.fitBounds(mapView.getMap(), false, elements, selfPadding,
                    MapHelper.getAdjustedPadding(mapView.getContext(), selfPadding));
        }

    }

    /**
     * Stores the padding so that a later confirmation can reframe with it, then fits the camera.
     */
    @Override
    public void onPaddingChanged(Padding padding) {
        this.padding = padding;
        refreshViewport(padding, MapHelper.getAdjustedPadding(mapView.getContext(), padding));
    }

    /**
     * Does nothing when inactive or already confirmed. The station is the previously selected one,
     * else one lying exactly on the start point, else the first in the list. With an empty list
     * the flag still flips and the camera still reframes, but nothing is drawn. stationListener is
     * told only when the redrawn layer has elements.
     */
    private void confirmStartPoint() {
        if (active && !bubbleShown) {
            bubbleShown = true;
            if (!CollectionUtil.isEmpty(params.stations)) {
                if (selectedStation == null) {
                    selectedStation = findNearestStation();
                    //没有与起点重合的站点时，默认选中第一个站点
                    if (selectedStation == null) {
                        selectedStation = params.stations.get(0);
                    }
                }
                LatLng station = new LatLng(selectedStation.lat, selectedStation.lng);
                String name = selectedStation.name;
                updateStartPoint(station);
                stationMarkers.setStartPoint(station, name, params.locationSource.startIconRes);
                if (stationBubble != null) {
                    stationBubble.clear();
                    stationBubble.showStations(params.stations, true, createStationCallback());
                    if (!CollectionUtil.isEmpty(stationBubble.getElements())) {
                        if (params.stationListener != null) {
                            Marker currentMarker = findSelectedMarker();
                            params.stationListener.onStationSelected(currentMarker, selectedStation);
                        }
                    }
                }

                // This local map hides the params field for the rest of the block; the field is
                // not read again here.
                java.util.Map<String, Object> params = new HashMap<>();
                params.put("pid", selectedStation.poiId);
                Omega.trackEvent("carpool_startpoint_bubble_ck", params);
            }

            onPaddingChanged(padding);

        }

    }

    /**
     * Falls back to the first layer element and returns the last marker whose position exactly
     * matches the selected station. Every element is cast to Marker, and the list must not be
     * empty.
     */
    public Marker findSelectedMarker() {
        Marker marker = (Marker) stationBubble.getElements().get(0);
        for (IMapElement i : stationBubble.getElements()) {
            if (Double.compare(((Marker) i).getPosition().latitude, selectedStation.lat) == 0
                    && Double.compare(((Marker) i).getPosition().longitude, selectedStation.lng) == 0) {
                marker = (Marker) i;
            }
        }
        return marker;
    }

    /**
     * No distance is computed. Returns the last station whose coordinates exactly equal the start
     * point, or null when none match.
     */
    public FlierPoolStationModel findNearestStation() {
        FlierPoolStationModel descOfStation = null;
        for (FlierPoolStationModel s : params.stations) {
            if (Double.compare(s.lat, params.locationSource.startPoint.latitude) == 0
                    && Double.compare(s.lng, params.locationSource.startPoint.longitude) == 0) {
                descOfStation = s;
            }
        }
        return descOfStation;
    }


}
