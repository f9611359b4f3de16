/*
 * Shows one car marker on the map and slides it along driver locations that arrive from the
 * config's listener registry. Once a location is known, ensureLocation posts queryDrivers, which
 * registers one marker listener, and each added marker item draws or updates the car marker and
 * rebuilds the sliding component. That component is given a DriverSlidingListener, and its
 * onCenterChanged leads to one location listener whose samples are rendered as slides, followed by
 * listener binding and a camera refit. Map work is posted to the base handler or a main-looper
 * handler, and nearly every step checks started, so stop() tears down before calling super.stop().
 */
package com.didi.map.flow.sliding;

import android.os.Handler;
import android.os.Looper;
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
import com.didi.map.flow.component.sliding.SlidingCarComponent;
import com.didi.map.flow.component.sliding.SlidingCarParams;
import com.didi.map.flow.component.sliding.SlidingRenderCallback;
import com.didi.map.flow.route.NamedItem;
import com.didi.map.flow.base.BaseDeparturePresenter;
import com.didi.map.flow.overlay.car.CenterChangeListener;
import com.didi.map.flow.overlay.car.MarkerIconProvider;
import com.didi.map.flow.marker.listener.CountProvider;
import com.didi.map.flow.marker.listener.LocationListener;
import com.didi.map.flow.marker.listener.MarkerInfoListener;
import com.didi.map.flow.marker.model.LocationSample;
import com.didi.map.flow.marker.model.MarkerInfo;
import com.didi.map.flow.util.MapCameraUtils;
import com.didi.map.flow.util.MapHelper;
import com.didi.map.model.PinInfo;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.carsliding.filter.DistanceFilter;
import com.didichuxing.carsliding.filter.TimestampFilter;
import com.didichuxing.carsliding.model.Driver;
import com.didichuxing.carsliding.model.DriverCollection;
import com.didichuxing.carsliding.model.RenderParams;
import com.didichuxing.carsliding.model.RenderStrategy;
import com.didichuxing.carsliding.model.VectorCoordinate;
import com.didichuxing.carsliding.model.VectorCoordinateList;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarSlidingPresenter extends BaseDeparturePresenter<CarSlidingParams> implements
        CarSlidingView {

    /**
     * Main-looper handler used only for delayed info-window binding; its pending posts are
     * cancelled whenever a new window is scheduled or sliding stops.
     */
    private Handler infoWindowHandler;
    /**
     * locationReady stays true after the first usable location so ensureLocation queries only
     * once; visible remembers the last requested layer visibility so resume() can reapply it.
     */
    private boolean locationReady, visible = false;
    /**
     * markerListenersBound makes bindMarkerListeners bind only once; firstShow gives only the
     * first info window a delay.
     */
    private boolean markerListenersBound = false, firstShow = true;
    /**
     * Each flag is set when its listener is registered on config.dataSource, so repeated queries
     * or center changes never register a second one.
     */
    private boolean markerListenerAdded = false, locationListenerAdded = false;

    /**
     * Latest location from updates or the last effective fix; null until one is known, and most
     * steps wait for it.
     */
    private DIDILocation location;

    /**
     * Set by startSliding and nulled by stopSliding; its currentPosition is the center used for
     * camera refits.
     */
    private DriverSlidingListener driverCallback;
    private SlidingCarComponent slidingController;
    /**
     * Walking route component, rebuilt by every showRoute call and nulled by clearRoute.
     */
    private WalkRouteComponent routeComponent;

    /**
     * Car marker added by showCarMarker together with the item it shows, or null when none is on
     * the map.
     */
    private CarMarkerHolder markerHolder;

    public CarSlidingPresenter(CarSlidingParams params, MapView mapView,
                               ComponentRegistry componentRegistry) {
        super(params, mapView, componentRegistry);
        infoWindowHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void start() {
        // The layer starts hidden until show() is called; ensureLocation may post the first driver
        // query right away.
        super.start();
        applyVisibility(false);
        ensureLocation();
    }

    @Override
    public void stop() {
        // Teardown runs before super.stop() because stopSliding and clearRoute do nothing unless
        // started is set.
        stopSliding();
        removeCarMarker();
        clearRoute();
        super.stop();
    }

    @Override
    public void resume() {
        // The base resumes first; then resumeSliding runs and reapplyVisibility sets the layer
        // back to the last requested visibility.
        super.resume();
        resumeSliding();
        reapplyVisibility();
    }

    @Override
    public void pause() {
        pauseSliding();
        super.pause();
    }

    @Override
    protected void onPoiSelected(RpcPoiBaseInfo poi) {
        // do nothing
    }

    @Override
    protected void onDepartureSelected(PinInfo pin) {
        // do nothing
    }

    @Override
    protected void onLocationUpdated(DIDILocation location) {
        // Storing the new location lets ensureLocation mark the presenter ready and post the first
        // query if that hasn't happened yet.
        this.location = location;
        ensureLocation();
    }

    @Override
    protected void onCitySelected(final RpcCity city) {
        if (config.flowCallback != null) {
            // The callback is posted to the handler, so it runs from the handler's queue rather
            // than inside this call.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    config.flowCallback.onCitySelected(city);
                }
            });
        }
    }

    @Override
    protected List<String> getLocationIds() {
        // The base presenter receives a single fixed location id.
        return Collections.singletonList("LOCATION_ID");
    }

    @Override
    protected Float getZoom() {
        // A zoom set in the config wins; with none set the default is 16.
        return config.zoom != null ? config.zoom : Float.valueOf(16.0f);
    }

    @Override
    public void show() {
        applyVisibility(true);
    }

    @Override
    public void hide() {
        applyVisibility(false);
    }

    private void refreshCamera() {
        // Refits using the provider's current padding, or null padding when the config has no
        // provider.
        onPaddingChanged(config.paddingProvider != null ? config.paddingProvider.getPadding() : null);
    }

    @Override
    public void onPaddingChanged(Padding padding) {
        // Needs a started presenter, a known location and a sliding listener; the center stays
        // null until the first sample is rendered, so the camera doesn't move before that.
        if (started && location != null && driverCallback != null) {
            LatLng center = driverCallback.currentPosition();
            Padding adjustedPadding = MapHelper.getAdjustedPadding(mapView.getContext(), padding);
            if (center != null) {
                // For layer type 2, bounds are fitted around the layer elements, the walking route
                // when it is also type 2, and the car marker; otherwise the camera animates to the
                // car at getZoom().
                if (isMultiElement()) {
                    List<IMapElement> listAll = new ArrayList<>();
                    List<IMapElement> listMarker = mapLayer.getMapElements();
                    if (listMarker != null) {
                        listAll.addAll(listMarker);
                    }

                    if (routeComponent != null && routeComponent.getType() == 2) {
                        List<IMapElement> listRoute = routeComponent.getMapElements();
                        if (listRoute != null) {
                            listAll.addAll(listRoute);
                        }
                    }

                    Marker marker = findCarMarker();
                    if (marker != null) {
                        listAll.add(marker);
                    }

                    MapCameraUtils.fitBoundsWithPadding(mapView.getMap(), listAll, adjustedPadding,
                            padding);
                } else {
                    float zoom = getZoom();
                    MapCameraUtils.animateToCenterWithExtraPadding(mapView.getMap(), true,
                            zoom, center, adjustedPadding, padding);
                }
            }
        }
    }

    @Override
    public void onBack(Padding padding) {
        // Refit the camera first, then track a back event carrying the passenger id, phone and
        // product id.
        onPaddingChanged(padding);

        Map<String, Object> params = new HashMap<>();
        params.put("passenger_id", config.userInfo.getPassengerId());
        params.put("phone", config.userInfo.getPhone());
        params.put("product", config.info.getId());
        Omega.trackEvent("map_base_back", params);
    }

    @Override
    public void refreshRoute() {
        // Only posts queryDrivers; once the marker listener is registered, that call registers
        // nothing new.
        scheduleQuery();
    }

    @Override
    public void showRoute(WalkRouteParams routeParams) {
        // An end point is required; any earlier route component is destroyed and a fresh one
        // built, so each call shows only the latest route.
        if (started && routeParams != null && routeParams.end != null) {
            if (routeComponent == null) {
                routeComponent = new WalkRouteComponent(mapView);
            } else {
                routeComponent.destroy();
                routeComponent = new WalkRouteComponent(mapView);
            }

            // A missing start falls back to the last known device location; if there is none,
            // start stays null and the route is still updated.
            if (routeParams.start == null) {
                DIDILocation location = LocationHelper.getInstance(
                        mapView.getContext()).getLastLocation();
                if (location != null) {
                    routeParams.start = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }

            if (routeComponent != null) {
                routeComponent.update(routeParams);
            }
        }
    }

    @Override
    public void clearRoute() {
        // Nulling the component lets the next showRoute build from scratch and keeps
        // onPaddingChanged from including old route elements.
        if (started && routeComponent != null) {
            routeComponent.destroy();
            routeComponent = null;
        }
    }

    @Override
    public void showInfoWindow(View view) {
        // The first info window is shown with a delay.
        if (firstShow) {
            firstShow = false;
            // Example: the first call binds after 500 ms and later calls after 0 ms; because
            // pending posts are cancelled, a quick second call replaces the first view.
            showInfoWindowAfter(view, 500);
        } else {
            showInfoWindowAfter(view, 0);
        }
    }

    @Override
    public void hideInfoWindow() {
        if (started) {
            Marker marker = findCarMarker();
            if (marker != null) {
                marker.hideInfoWindow();
            }
        }
    }

    private void showInfoWindowAfter(final View view, long delay) {
        // Cancelling every pending post first means only the most recent view gets bound.
        infoWindowHandler.removeCallbacksAndMessages(null);
        infoWindowHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindInfoWindow(view);
            }
        }, delay);
    }

    private void bindInfoWindow(final View view) {
        // The delayed post may run after stop, so started and the marker are checked again at run
        // time.
        if (started) {
            Marker marker = findCarMarker();
            if (marker != null && view != null) {
                // The adapter returns the given view as the whole window and no separate contents.
                marker.setInfoWindowAdapter(new com.didi.common.map.Map.InfoWindowAdapter() {
                    @Override
                    public View getInfoContents(Marker marker,
                            com.didi.common.map.Map.InfoWindowAdapter.Position position) {
                        return null;
                    }

                    @Override
                    public View[] getInfoWindow(Marker marker,
                            com.didi.common.map.Map.InfoWindowAdapter.Position position) {
                        return new View[] {view};
                    }
                });
                marker.showInfoWindow();
            }
        }
    }

    private void ensureLocation() {
        // Does its work only once: with no stored location it takes the last effective fix, or,
        // failing that, restores the saved map state with the config padding.
        if (!locationReady) {
            if (location == null) {
                DIDILocation lastLocation = LocationHelper.getInstance(
                        mapView.getContext()).getLastLocation();
                if (lastLocation != null && lastLocation.isEffective()) {
                    location = lastLocation;
                } else {
                    MapHelper.restoreMapState(mapView.getContext(), mapView.getMap(),
                            config.paddingProvider.getPadding());
                }
            }

            // Any usable location marks the presenter ready and posts the driver query; without
            // one, a later onLocationUpdated call retries.
            if (location != null) {
                locationReady = true;
                scheduleQuery();
            }
        }
    }

    private void scheduleQuery() {
        // Posting defers the query to the handler's queue, so it runs after the current call
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                queryDrivers();
            }
        });
    }

    private void queryDrivers() {
        if (started && config != null && config.dataSource != null && location != null
                && !markerListenerAdded) {
            // Only the first call adds a listener to dataSource. refreshRoute() leads here as well.
            markerListenerAdded = true;
            // Each added item draws or updates the car marker, then rebuilds sliding; an invalid
            // item becomes null, so the marker stays unchanged but sliding is still rebuilt.
            config.dataSource.addMarkerListener(new MarkerInfoListener() {
                @Override
                public void onAdd(MarkerInfo item) {
                    if (started) {
                        showCarMarker(validCopy(item));
                        startSliding();
                    }
                }

                @Override
                public void onClear() {
                    if (started) {
                        removeCarMarker();
                    }
                }
            });
        }
    }

    private void scheduleDriverUpdate() {
        // Posting runs the subscription later from the handler's queue, after onCenterChanged has
        // stored the new center and renderer.
        handler.post(new Runnable() {
            @Override
            public void run() {
                subscribeDrivers();
            }
        });
    }

    /**
     * Update position for the driver marker.
     */
    private void subscribeDrivers() {
        // The listener is registered only once; later center changes only replace the stored
        // center and renderer, which this listener reaches through the current driverCallback.
        if (started && config != null && config.dataSource != null && !locationListenerAdded) {
            locationListenerAdded = true;
            config.dataSource.addLocationListener(new LocationListener() {
                @Override
                public void onAdd(LocationSample item) {
                    // Samples that arrive while sliding is stopped, with driverCallback null, are
                    // dropped.
                    if (started && driverCallback != null && item != null) {
                        driverCallback.renderItem(item);
                    }
                }

                @Override
                public void onClear() {
                    if (!started) {
                    }
                }
            });
        }
    }

    private void startSliding() {
        // Needs the icon provider, product info and a location; each call destroys the previous
        // component and listener before building new ones.
        if (started && config.mapController != null && config.info != null && location != null) {
            // Clear the existing sliding component.
            stopSliding();

            // Start the CarSliding component.
            MarkerIconProvider provider = config.mapController;
            NamedItem source = config.info;
            // Without a configured provider the count is 10000, which also sets the slide duration
            // to 5000 ms.
            CountProvider countProvider = config.slidingConfig != null ? config.slidingConfig
                    : new FixedSlidingConfig();
            driverCallback = new DriverSlidingListener(source, countProvider);
            SlidingCarParams params = new SlidingCarParams(mapView.getMap(), provider, source,
                    driverCallback, countProvider.getCount());
            // The new component starts hidden and gets the current location as its first position.
            slidingController = componentFactory.addComponent(params);
            slidingController.hide();
            slidingController.onPositionChanged(new LatLng(
                    location.getLatitude(), location.getLongitude()));

            // Bind click listener for the car marker.
            Marker marker = findCarMarker();
            if (marker != null) {
                // Clicks on the car marker or its info window report a new MarkerInfo built from
                // the held item; a marker click returns the listener's result, or false without
                // one.
                marker.setOnMarkerClickListener(new com.didi.common.map.Map.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        boolean result = false;
                        if (config.markerListener != null && markerHolder != null) {
                            result = config.markerListener.onMarkerSelected(marker,
                                    new MarkerInfo(markerHolder.item));
                        }
                        return result;
                    }
                });

                marker.setOnInfoWindowClickListener(new com.didi.common.map.Map.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        if (config.markerListener != null && markerHolder != null) {
                            config.markerListener.onMarkerSelected(marker,
                                    new MarkerInfo(markerHolder.item));
                        }
                    }

                    @Override
                    public void onInfoWindowClickLocation(int startX, int startY, int endX, int endY) {
                        // do nothing
                    }
                });
            }
        }
    }

    private void stopSliding() {
        if (started) {
            if (slidingController != null) {
                slidingController.destroy();
                slidingController = null;
                // Pending info-window binds are cancelled along with the component.
                infoWindowHandler.removeCallbacksAndMessages(null);
            }

            if (driverCallback != null) {
                driverCallback = null;
            }
        }
    }

    private void pauseSliding() {
        if (started && slidingController != null) {
            slidingController.show();
        }
    }

    private void resumeSliding() {
        if (started && slidingController != null) {
            slidingController.hide();
        }
    }

    private Marker findCarMarker() {
        // The car marker is the first element of the map's CAR_SLIDING_MARKER_TAG group; null when
        // the group is empty or that element isn't a Marker.
        com.didi.common.map.Map map = mapView.getMap();
        ArrayList<IMapElement> elists = map.getElementGroup("CAR_SLIDING_MARKER_TAG");
        if (elists != null && elists.size() > 0) {
            IMapElement marker = elists.get(0);
            if (marker instanceof Marker) {
                return (Marker) marker;
            }
        }
        return null;
    }

    private void applyVisibility(boolean visible) {
        // The stored flag is what reapplyVisibility restores on resume.
        mapLayer.setVisible(visible);
        this.visible = visible;
    }

    private boolean isMultiElement() {
        // Layer type 2 switches onPaddingChanged to fitting bounds around all elements.
        return mapLayer.getType() == 2;
    }

    private void reapplyVisibility() {
        applyVisibility(this.visible);
    }

    private MarkerInfo validCopy(MarkerInfo item) {
        // Null or invalid items become null, which showCarMarker ignores.
        return (item != null && item.isValid()) ? new MarkerInfo(item) : null;
    }

    private void showCarMarker(MarkerInfo item) {
        if (item != null) {
            // An item equal to the held one updates the existing marker in place; any other item
            // removes it and adds a new marker.
            if (markerHolder != null && markerHolder.item.equals(item)) {
                markerHolder.update(item);
            } else {
                removeCarMarker();

                MarkerOptions markerOptions = new MarkerOptions()
                        .rotation(item.rotation)
                        .position(item.position)
                        .icon(item.icon);

                // Example: rotation 90 anchors at (0.5, 0.5), the icon center; rotation 0 anchors
                // at (0.5, 1), the bottom center.
                if (item.rotation != 0) {
                    markerOptions = markerOptions.anchor(0.5f, 0.5f);
                } else {
                    markerOptions = markerOptions.anchor(0.5f, 1);
                }

                Marker marker = mapView.getMap().addMarker(item.title, markerOptions);

                markerHolder = new CarMarkerHolder(marker, item);
            }
        }
    }

    private void removeCarMarker() {
        if (markerHolder != null) {
            // Removing the marker from the map and dropping the holder means the next item always
            // builds a new marker.
            mapView.getMap().remove(markerHolder.marker);
            markerHolder = null;
        }
    }

    private void bindMarkerListeners() {
        // Binds only once, when a rendered sample finds the car marker and a marker listener is
        // configured; the handlers go on the same marker startSliding already bound.
        if (!markerListenersBound) {
            Marker marker = findCarMarker();
            if (marker != null && config.markerListener != null) {
                // Marker clicks report selection and return false; info-window clicks report
                // deselection, both passing the held item or null.
                marker.setOnMarkerClickListener(new com.didi.common.map.Map.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        if (config.markerListener != null) {
                            config.markerListener.onMarkerSelected(
                                    marker, markerHolder != null ? markerHolder.item : null);
                        }
                        return false;
                    }
                });

                marker.setOnInfoWindowClickListener(new com.didi.common.map.Map.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        if (config.markerListener != null) {
                            config.markerListener.onMarkerDeselected(marker, markerHolder != null ? markerHolder.item : null);
                        }
                    }

                    @Override
                    public void onInfoWindowClickLocation(int startX, int startY, int endX, int endY) {
                        // do nothing
                    }
                });
                markerListenersBound = true;
            }
        }
    }

    /**
     * Turns the sliding component's center changes into rendered samples: it keeps the latest
     * center and render callback and converts each location sample into single-driver render
     * params.
     */
    private class DriverSlidingListener implements CenterChangeListener {
        private LatLng position;
        /**
         * sourceId is the id from config.info; slidingMillis is half the provider count, so 10000
         * gives 5000.
         */
        private int sourceId, slidingMillis;
        /**
         * Last rendered sample; currentPosition returns its coordinates for camera refits.
         */
        private LocationSample currentItem;
        private SlidingRenderCallback renderer;

        public DriverSlidingListener(NamedItem source, CountProvider countProvider) {
            sourceId = source.getId();
            slidingMillis = countProvider.getCount() / 2;
        }

        private VectorCoordinateList toVectorList(LocationSample item) {
            // Each sample becomes a one-point list carrying its angle and timestamp.
            VectorCoordinateList coordinateList = new VectorCoordinateList();
            coordinateList.add(new VectorCoordinate(item.latitude, item.longitude,
                    item.angle, item.timestamp));
            return coordinateList;
        }

        /**
         * One fixed driver id, since only one car is rendered.
         */
        private static final String defaultDriverId = "DRIVING_DRIVER_ID_DEFAULT";

        /**
         * Builds slide-strategy params for that single driver with fade animation, angle
         * sensitivity, a timestamp filter and a distance filter set to 10.0.
         */
        private RenderParams buildRenderParams(VectorCoordinateList list) {
            RenderParams.Builder builder = new RenderParams.Builder();
            DriverCollection collection = new DriverCollection();
            Driver driver = new Driver(defaultDriverId);
            driver.setVectorCoordinateList(list);
            collection.add(driver);
            builder.setDriverCollection(collection);
            builder.setSlidingTimeMillis(slidingMillis);
            builder.setRenderStrategy(RenderStrategy.SLIDE);
            builder.setFadeAnimEnable(true, true);
            builder.setAngleSensitive(true);
            builder.addVectorCoordinateFilter(new TimestampFilter());
            builder.addVectorCoordinateFilter(new DistanceFilter(10.0));
            return builder.create();
        }

        @Override
        public void onCenterChanged(LatLng newCenter, SlidingRenderCallback callback) {
            // A null callback is ignored, leaving the previous center and renderer in place.
            if (callback != null) {
                this.position = newCenter;
                this.renderer = callback;
                scheduleDriverUpdate();
            }
        }

        void renderItem(LocationSample item) {
            // Samples that arrive before the first onCenterChanged are dropped because there is
            // nothing to render them with.
            if (position != null && renderer != null) {
                VectorCoordinateList list = toVectorList(item);
                RenderParams params = buildRenderParams(list);
                // currentItem is set before rendering, so the posted refit centers on this sample.
                currentItem = item;

                renderer.onRenderResult(sourceId, position, params);

                // bind marker listeners
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Listener binding and the camera refit are posted, so they run after the
                        // render call returns.
                        bindMarkerListeners();
                        refreshCamera();
                    }
                });
            }
        }

        public LatLng currentPosition() {
            // Null until a sample has been rendered, which keeps onPaddingChanged from moving the
            // camera.
            return currentItem != null ?
                    new LatLng(currentItem.latitude, currentItem.longitude) :
                    null;
        }

    }

    /**
     * Fallback count provider used when the config has none.
     */
    private class FixedSlidingConfig implements CountProvider {
        @Override
        public int getCount() {
            return 10000;
        }
    }

    /**
     * Holds the added car marker with the item it shows, so updates redraw only what changed.
     */
    private class CarMarkerHolder {
        Marker marker;
        MarkerInfo item;

        CarMarkerHolder(Marker marker, MarkerInfo item) {
            this.marker = marker;
            this.item = item;
        }

        void update(MarkerInfo info) {
            // The position is set only when it differs; icon, rotation and anchor are reset only
            // when isSameAs reports a difference.
            if (!item.position.equals(info.position)) {
                marker.setPosition(info.position);
            }

            if (!item.isSameAs(info)) {
                marker.setIcon(mapView.getContext(), info.icon);
                marker.setRotation(info.rotation);
                if (info.rotation != 0) {
                    marker.setAnchor(0.5f, 0.5f);
                } else {
                    marker.setAnchor(0.5f, 1);
                }
            }

            // The new item is kept even when nothing was redrawn, so later comparisons use it.
            this.item = info;
        }
    }
}
