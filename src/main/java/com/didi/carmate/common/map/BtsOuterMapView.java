/*
 * Wraps a MapRouterView's map in a RelativeLayout that starts the map, drives it through lifecycle
 * events and relays map callbacks to registered listeners. whenMapReady waits for the map
 * asynchronously. It then disables several UI controls, registers this view as the gesture, center
 * and camera listener, applies the padding span and any camera update queued before the map
 * existed. Gestures, center changes and zoom steps found in onMapStable are fanned out to listener
 * sets. Location and orientation updates move and rotate myLocationMarker while the view is
 * resumed.
 */
package com.didi.carmate.common.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.location.BtsLocationListener;
import com.didi.carmate.common.location.BtsLocationManager;
import com.didi.carmate.common.location.GeoUtils;
import com.didi.carmate.common.location.LocateConfig;
import com.didi.carmate.common.location.OrientationHelper;
import com.didi.carmate.common.map.marker.MyLocationMarker;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.galrotra.common.widget.BtsLocationView;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.common.sensor.OrientationListener;
import com.didi.map.outer.map.CameraUpdate;
import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.map.OnMapReadyCallback;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.MapElement;
import com.didi.map.outer.model.MapEventListener;
import com.didi.carmate.common.map.MapGestureListener;
import com.didi.map.outer.model.MapShape;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.Polyline;
import com.didi.map.outer.model.PolylineOptions;
import com.didi.nav.sdk.MapRouterView;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.LocationErrorInfo;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

public class BtsOuterMapView extends RelativeLayout implements LifecycleObserver,
        BtsLocationListener,
        MapUtils,
        BtsLocationView.ChangeListener,
        OrientationListener,
        DidiMap.OnCameraChangeListener,
        DidiMap.OnMapCenterListener,
        MapGestureListener {

    protected static final String MAP_TAG = "map_view";

    /**
     * Set by onCameraChange and cleared only once onMapStable records a zoom change of at least
     * one level, so small moves leave it set.
     */
    private boolean cameraMoved = false;
    /**
     * Zoom at the last reported step; 0 means no baseline yet, so the first recorded zoom fires no
     * callback.
     */
    private double lastZoomLevel = 0;
    /**
     * Sets drop duplicate registrations, and listeners are called in no fixed order.
     */
    private Set<ZoomListener> zoomListeners = new HashSet<>();
    private Set<DidiMap.OnMapCenterListener> mapCenterListeners = new HashSet<>();
    private Set<MapGestureListener> gestureListeners = new HashSet<>();
    /**
     * touchDown follows onDown/onUp; flinging is set by onFling and cleared by onMapStable.
     */
    private boolean touchDown = false;
    private boolean flinging = false;

    private RoadTrafficListener roadTrafficListener;

    protected RelocateListener relocateListener;
    private OnMapReadyCallback mapReadyCallback;

    public interface ZoomListener {
        void onZoomOut(double curZoom);

        void onZoomIn(double curZoom);
    }


    public interface RelocateListener {
        void onRelocate(boolean autoForLocation);
    }

    public interface RoadTrafficListener {
    }

    public interface SimpleCallback {
        void perform();
    }


    private MapView mapView;
    private DidiMap map;

    private MapRouterView mapRouterView;
    protected BtsLocationView locationView;
    private MapSpan span;
    protected MyLocationMarker myLocationMarker;

    private View reportTrafficView;

    private View loadingCover;
    /**
     * Every call the map makes on mapListenerProxy is routed to mapListenerHandler. The handler is
     * built with the default listener, and addMapListener/removeMapListener change what it holds.
     */
    private ListenerProxyHandler<MapEventListener> mapListenerHandler;
    private MapEventListener mapListenerProxy;

    /**
     * Holds only the latest camera update requested before the map is ready; an earlier pending
     * update is overwritten.
     */
    private CameraUpdate pendingMapConfig;
    private View.OnTouchListener interceptTouchListener;
    /**
     * Controls whether scroll, fling and long press reveal locationView.
     */
    private boolean showRelocateView = true;

    public BtsOuterMapView(Context context) {
        this(context, null);
    }

    public BtsOuterMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the layout must be inflated before initViews looks up its children, and the
     * proxy must exist before whenMapReady registers it with the map.
     */
    public BtsOuterMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResIds.Layout.bts_outer_map_view, this);
        initMapProxy();
        initSpan();
        initEmpty();
        initViews();
    }

    private void initMapProxy() {
        MapEventListener mapListener = BtsMapEventListener.createDefault();
        mapListenerHandler = new ListenerProxyHandler<>(mapListener);
        mapListenerProxy = (MapEventListener) Proxy.newProxyInstance(MapEventListener.class.getClassLoader(), new Class[]{MapEventListener.class},
                mapListenerHandler);
    }

    /**
     * Starts with zero padding on all sides until setSpan or the setSpan* methods change it.
     */
    private void initSpan() {
        span = new MapSpan();
        span.left = 0;
        span.top = 0;
        span.right = 0;
        span.bottom = 0;
    }

    private void initViews() {
        mapRouterView = (MapRouterView) findViewById(ResIds.Id.map_view);
        mapView = mapRouterView.getMapView();

        locationView = (BtsLocationView) findViewById(ResIds.Id.locate_btn);
        locationView.setChangeListener(this);
        loadingCover = findViewById(ResIds.Id.loading_cover);
        TextView loadingTips = (TextView) findViewById(ResIds.Id.loading_tips);
        loadingTips.setText(ResUtils.getString(ResIds.StringRes.bts_map_view_loading));
    }

    /**
     * Only one ready callback is kept, so a second call replaces the first. The loading cover
     * stays visible until the map reports ready.
     */
    public void whenMapReady(final OnMapReadyCallback callback) {
        mapReadyCallback = callback;
        loadingCover.setVisibility(VISIBLE);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(DidiMap didiMap) {
                loadingCover.setVisibility(GONE);
                map = mapView.getMap();
                // If the map is still null, the cover is hidden but no listeners are attached and
                // the caller's callback is never invoked.
                if (map == null) {
                    return;
                }
                if (map.getUiSettings() == null) {
                    Logger.get().info("BtsOuterMapView", "map ready, UiSettings is null");
                } else {
                    map.setMapType(0);
                    map.getUiSettings().setScaleControlsEnabled(false);
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setCompassEnabled(false);
                    map.getUiSettings().setTiltEnabled(false);
                    map.getUiSettings().setRotateGesturesEnabled(false);
                }

                // Registers this view for gestures, center changes and camera moves; onDestroy
                // detaches these listeners.
                map.addMapGestureListener((MapGestureListener) BtsOuterMapView.this);//绑定map手势事件监听器
                map.setOnMapCenterListener((DidiMap.OnMapCenterListener) BtsOuterMapView.this);//绑定map的中心点监听
                map.setOnCameraChangeListener((DidiMap.OnCameraChangeListener) BtsOuterMapView.this);//绑定相机状态变化监听器
                map.setMapEventListener(mapListenerProxy);
                // Applies padding set before the map existed.
                applySpan();

                if (pendingMapConfig != null) {
                    applyMapConfig(pendingMapConfig);
                    pendingMapConfig = null;
                }

                // onDestroy clears this field, so a map that becomes ready after destroy does not
                // call back.
                if (mapReadyCallback != null) {
                    mapReadyCallback.onMapReady(didiMap);
                }
            }
        });

    }

    private void initEmpty() {
    }

    public MapRouterView getMapRouterView() {
        return this.mapRouterView;
    }

    public MapView getMapView() {
        return mapView;
    }

    public DidiMap getMap() {
        return map;
    }

    /**
     * Moves the camera at once when the map exists; otherwise the update is kept and applied in
     * whenMapReady.
     */
    public void applyMapConfig(CameraUpdate config) {
        if (map != null) {
            map.moveCamera(config);
        } else {
            pendingMapConfig = config;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        mapRouterView.onCreate(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        mapRouterView.onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        mapRouterView.onResume();
        // Location and orientation listeners are registered only while resumed and removed again
        // in onPause.
        BtsLocationManager.getInstance(getContext()).registerListener(this);
        OrientationHelper.register(getContext(), this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        mapRouterView.onPause();
        BtsLocationManager.getInstance(getContext()).unregisterListener(this);
        OrientationHelper.unregister(getContext(), this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        mapRouterView.onStop();
    }

    /**
     * Releases the views and listeners owned here, detaches this view from the map and clears the
     * map's overlays before destroying the router view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (locationView != null) {
            locationView.release();
        }
        relocateListener = null;
        roadTrafficListener = null;
        mapReadyCallback = null;
        releaseMyLocationMarker();
        releaseLocateView();
        if (zoomListeners != null) {
            zoomListeners.clear();
        }
        if (map != null) {
            // Undoes the listener registration made in whenMapReady.
            map.setOnMapCenterListener((DidiMap.OnMapCenterListener) null);
            map.removeMapGestureListener((MapGestureListener) this);
            map.setOnCameraChangeListener((DidiMap.OnCameraChangeListener) null);
            map.clear();
        }
        mapRouterView.onDestroy();
    }

    public boolean isTouchDown() {
        return touchDown;
    }

    public boolean isFlinging() {
        return flinging;
    }

    /**
     * 设置路况上报ico
     */
    public void setReportTrafficView(View reportTrafficView) {
        this.reportTrafficView = reportTrafficView;
    }

    /**
     * Reads the current view's visibility first, because releaseLocateView hides it. The new view
     * takes that visible or hidden state and gets this view as its change listener. A location
     * view must be set when this is called.
     */
    public void setRelocateView(BtsLocationView view) {
        int preVisibility = locationView.getVisibility();

        releaseLocateView();
        locationView = view;
        if (preVisibility == VISIBLE) {
            locationView.show();
        } else {
            locationView.hide();
        }

        locationView.setChangeListener(this);
    }

    private void releaseLocateView() {
        if (locationView != null) {
            locationView.hide();
            locationView.release();
            locationView = null;
        }
    }

    public void setShowRelocateView(boolean flag) {
        showRelocateView = flag;
    }

    public void hideRelocateView() {
        if (locationView != null) {
            locationView.hide();
        }
    }

    public MyLocationMarker getMyLocationMarker() {
        return myLocationMarker;
    }

    /**
     * Destroys the marker and nulls it, so location and orientation updates stop touching it.
     */
    public void releaseMyLocationMarker() {
        if (myLocationMarker != null) {
            myLocationMarker.destroy();
            myLocationMarker = null;
        }
    }

    /**
     * Only stores the padding; applySpan pushes it to the map.
     */
    public void setSpan(MapPadding spanConfig) {
        if (span == null) {
            initSpan();
        }
        span.left = spanConfig.getLeft();
        span.top = spanConfig.getTop();
        span.right = spanConfig.getRight();
        span.bottom = spanConfig.getBottom();
    }

    /**
     * Like setSpanTop, this changes one side and takes effect on the next applySpan.
     */
    public void setSpanBottom(int spanBottom) {
        span.bottom = spanBottom;
    }

    public void setSpanTop(int spanTop) {
        span.top = spanTop;
    }

    public void applySpan() {
        if (null != map) {
            map.setPadding(span.left, span.top, span.right, span.bottom);
        }
    }

    /**
     * setBestViewMargin takes left, right, top, bottom, unlike setPadding's left, top, right,
     * bottom order.
     */
    public void applyBestViewMargin(MapUtils.MapPadding spanConfig) {
        if (null != mapRouterView && null != spanConfig) {
            mapRouterView.setBestViewMargin(spanConfig.getLeft(), spanConfig.getRight(), spanConfig.getTop(), spanConfig.getBottom());
        }
    }

    public MapSpan getSpan() {
        return span;
    }

    public static final class MapSpan {
        public int left;
        public int right;
        public int top;
        public int bottom;

        @Override
        public String toString() {
            return "left->" + left + "," +
                    "right->" + right + "," +
                    "top->" + top + "," +
                    "bottom->" + bottom;
        }
    }


    public void addMapCenterListener(DidiMap.OnMapCenterListener listener) {
        mapCenterListeners.add(listener);
    }

    public void removeMapCenterListener(DidiMap.OnMapCenterListener listener) {
        mapCenterListeners.remove(listener);
    }

    public void addGestureListener(MapGestureListener listener) {
        gestureListeners.add(listener);
    }

    public void removeGestureListener(MapGestureListener listener) {
        gestureListeners.remove(listener);
    }

    public void addZoomListener(ZoomListener listener) {
        if (zoomListeners == null) {
            zoomListeners = new HashSet<>();
        }
        zoomListeners.add(listener);
    }

    public void removeZoomListener(ZoomListener listener) {
        if (zoomListeners == null) {
            return;
        }
        zoomListeners.remove(listener);
    }

    public void addMapListener(BtsMapEventListener listener) {
        mapListenerHandler.addListener(listener);
    }

    public void removeMapListener(BtsMapEventListener listener) {
        mapListenerHandler.removeListener(listener);
    }

    public void setRelocateListener(RelocateListener listener) {
        relocateListener = listener;
    }

    public void setRoadTrafficListener(RoadTrafficListener listener) {
        this.roadTrafficListener = listener;
    }

    /**
     * Does nothing without a current location. Reads the map from mapView rather than the cached
     * field, so it works even if whenMapReady was never called.
     */
    public void moveToMyLocation() {
        LatLng latlon = GeoUtils.getCurrentLatLng();
        if (latlon == null) {
            return;
        }

        Logger.get().debug(MAP_TAG, "relocate");

        if (mapView.getMap() != null) {
            mapView.getMap().moveCamera(
                    CameraUpdateFactory.newLatLng(latlon));
        }
    }

    /**
     * A relocate listener, if set, takes over the move and receives true; otherwise the camera
     * centers on the current location.
     */
    @Override
    public void onRelocated() {
        Logger.get().debug(MAP_TAG, "onRelocated");

        if (relocateListener != null) {
            relocateListener.onRelocate(true);
        } else {
            moveToMyLocation();
        }
    }

    @Override
    public void onCenterChanged(LatLng latLng) {
        // Passes each center change to every registered center listener.
        if (mapCenterListeners != null) {
            for (DidiMap.OnMapCenterListener listener : mapCenterListeners) {
                listener.onCenterChanged(latLng);
            }
        }
    }

    @Override
    public void onOrientationChanged(float x, float y, float speed) {
        if (myLocationMarker != null) {
            myLocationMarker.setRotation(x);
        }
    }

    /**
     * Ignores the passed location and uses GeoUtils.getCurrentLatLng(). Does nothing while
     * myLocationMarker is null; this class only ever clears it.
     */
    @Override
    public void onLocationChanged(DIDILocation location) {
        if (myLocationMarker != null) {
            myLocationMarker.setPosition(GeoUtils.getCurrentLatLng());
            myLocationMarker.setVisible(true);
        }
    }

    @Override
    public void onLocationError(int i, LocationErrorInfo info) {
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
    }

    /**
     * Asks for continuous updates at normal frequency without address lookup.
     */
    @Override
    public LocateConfig getLocateConfig() {
        return new LocateConfig()
                .setContinuous(true)
                .setNeedAddress(false)
                .setFrequency(LocateConfig.FREQUENCY_NORMAL)
                .setCaller("MapView");
    }

    /**
     * Each gesture callback relays to the registered listeners, ignores their results and returns
     * false.
     */
    @Override
    public boolean onDoubleTap(float x, float y) {
        for (MapGestureListener listener : gestureListeners) {
            listener.onDoubleTap(x, y);
        }
        return false;
    }

    @Override
    public boolean onDown(float x, float y) {
        touchDown = true;
        for (MapGestureListener listener : gestureListeners) {
            listener.onDown(x, y);
        }
        return false;
    }

    /**
     * Reveals the relocate button, since the user has moved the map away from their location.
     */
    @Override
    public boolean onFling(float x, float y) {
        if (showRelocateView) {
            locationView.show();
        }
        flinging = true;
        for (MapGestureListener listener : gestureListeners) {
            listener.onFling(x, y);
        }
        return false;
    }

    @Override
    public boolean onLongPress(float x, float y) {
        if (showRelocateView) {
            locationView.show();
        }
        for (MapGestureListener listener : gestureListeners) {
            listener.onLongPress(x, y);
        }
        return false;
    }

    /**
     * Example: after a move stabilizing at zoom 15 with lastZoomLevel 0, the difference is at
     * least 1 but there is no baseline, so only 15 is stored. At 16.5 the difference is 1.5, so
     * onZoomIn(16.5) fires and 16.5 becomes the baseline. At 16.0 the difference is 0.5, so it
     * returns early and cameraMoved stays set.
     */
    @Override
    public void onMapStable() {
        flinging = false;

        for (MapGestureListener listener : gestureListeners) {
            listener.onMapStable();
        }
        // Only camera moves seen since the last recorded zoom step are checked.
        if (!cameraMoved) {
            return;
        }

        if (map == null) {
            return;
        }
        double currentZoomLevel = map.getCameraPosition().zoom;
        Logger.get().debug(MAP_TAG, "onMapStable->" + currentZoomLevel);

        // Changes under one zoom level are ignored and do not update the baseline, so slow zooming
        // adds up until it reaches a full level.
        if (Math.abs(currentZoomLevel - lastZoomLevel) < 1) {
            return;
        }
        if (lastZoomLevel != 0) {
            if (currentZoomLevel > lastZoomLevel) {
                if (zoomListeners != null) {
                    for (ZoomListener listener : zoomListeners) {
                        listener.onZoomIn(currentZoomLevel);
                    }
                }
            } else if (currentZoomLevel < lastZoomLevel) {
                if (zoomListeners != null) {
                    for (ZoomListener listener : zoomListeners) {
                        listener.onZoomOut(currentZoomLevel);
                    }
                }
            }
        }
        lastZoomLevel = currentZoomLevel;
        cameraMoved = false;
    }

    @Override
    public boolean onScroll(float x, float y) {
        if (showRelocateView) {
            locationView.show();
        }
        for (MapGestureListener listener : gestureListeners) {
            listener.onScroll(x, y);
        }
        return false;
    }

    @Override
    public boolean onSingleTap(float x, float y) {
        for (MapGestureListener listener : gestureListeners) {
            listener.onSingleTap(x, y);
        }
        return false;
    }

    @Override
    public boolean onUp(float x, float y) {
        touchDown = false;

        for (MapGestureListener listener : gestureListeners) {
            listener.onUp(x, y);
        }

        return false;
    }

    /**
     * Returns 20.0 when the map is not ready yet.
     */
    public float getCameraZoomLevel() {
        if (map != null) {
            return (float) map.getCameraPosition().zoom;
        }

        return 20.0f;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        cameraMoved = true;
    }

    /**
     * Markers lose their info window and click listener, and polylines their click listener,
     * before removal. Any other type, or null, is only logged.
     */
    public void removeOverlay(MapElement overlay) {
        if (overlay instanceof Marker) {
            ((Marker) overlay).hideInfoWindow();
            ((Marker) overlay).setOnClickListener((DidiMap.OnMarkerClickListener) null);
            ((Marker) overlay).remove();
        } else if (overlay instanceof Polyline) {
            ((Polyline) overlay).setOnPolylineClickListener((DidiMap.OnPolylineClickListener) null);
            ((Polyline) overlay).remove();
        } else if (overlay instanceof MapShape) {
            ((MapShape) overlay).remove();
        } else {
            Logger.get().error("BtsOuterMapView", "remove element with illegal type");
        }
    }

    public void setTiltEnabled(boolean enable) {
        if (map != null && map.getUiSettings() != null) {
            map.getUiSettings().setTiltEnabled(enable);
        }
    }

    /**
     * Returns null until the map is ready; addPolyline does the same.
     */
    public Marker addMarker(MarkerOptions markerOptions) {
        return map != null ? map.addMarker(markerOptions) : null;
    }

    public Polyline addPolyline(PolylineOptions options) {
        return map != null ? map.addPolyline(options) : null;
    }

    public void setInterceptTouch(View.OnTouchListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }

    /**
     * If the intercept listener returns true, this layout takes the whole gesture and the map
     * child does not receive it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchListener != null) {
            if (interceptTouchListener.onTouch(BtsOuterMapView.this, ev)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Stores and applies the new padding in one step.
     */
    @Override
    public void onMapMarginChanged(MapPadding padding) {
        Logger.get().info("BtsOuterMapView", StringUtils2.concat("onMapMarginChanged: ", padding.toString(), "; mMapRouterView is null?: ", Boolean.valueOf(mapRouterView == null)));
        setSpan(padding);
        applySpan();
    }

    @Override
    public void onBestViewMarginChanged(MapPadding padding) {
        Logger.get().info("BtsOuterMapView", StringUtils2.concat("onBestViewMarginChanged: ", padding.toString(), "; mMapRouterView is null?: ", Boolean.valueOf(mapRouterView == null)));
        applyBestViewMargin(padding);
    }
}
