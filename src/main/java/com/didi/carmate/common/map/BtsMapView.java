/*
 * Extends the galrotra map view with listener sets and page lifecycle hooks. The constructor
 * registers one gesture listener and one click listener on the base view, and these fan each event
 * out to the touch and camera listener sets. onZoomChange sets a flag so that the next onMapStable
 * reports the settled zoom once. As a LifecycleObserver it forwards the page's lifecycle events to
 * the base view, and margin changes become the view's span padding.
 */
package com.didi.carmate.common.map;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.g;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;

import java.util.HashSet;
import java.util.Set;

/**
 * 新版详情页地图: 在galrotra的地图View上加上页面生命周期、边距与触摸/相机监听
 */
public class BtsMapView extends com.didi.galrotra.common.map.BtsMapView implements MapUtils, LifecycleObserver {

    /**
     * HashSets hold each listener once and notify in no defined order.
     */
    private final Set<Map.l> touchListeners = new HashSet<>();
    private final Set<Map.o> cameraListeners = new HashSet<>();
    private final Set<ZoomListener> zoomChangeListeners = new HashSet<>();
    /**
     * Set by onZoomChange and cleared by the next onMapStable, so a burst of zoom steps gives many
     * onZoomChanging calls but one onZoomChanged.
     */
    private boolean zooming;
    private com.didi.nav.sdk.MapRouterView mapRouterView;

    public BtsMapView(Context context) {
        this(context, null);
    }

    public BtsMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnMapGestureListener(new Map.OnMapGestureListener() {
            @Override
            public boolean onDoubleTap(float x, float y) {
                // Each touch callback returns false after notifying, so this wrapper never
                // consumes a gesture.
                for (Map.l l : touchListeners) l.a(x, y);
                return false;
            }

            @Override
            public boolean onDown(float x, float y) {
                for (Map.l l : touchListeners) l.b(x, y);
                return false;
            }

            @Override
            public boolean onFling(float x, float y) {
                for (Map.l l : touchListeners) l.c(x, y);
                return false;
            }

            @Override
            public boolean onLongPress(float x, float y) {
                for (Map.l l : touchListeners) l.d(x, y);
                return false;
            }

            @Override
            public void onMapStable() {
                // Camera listeners hear every stable event, whether or not a zoom came before it.
                for (Map.o o : cameraListeners) o.j();
                if (zooming) {
                    zooming = false;
                    // Reports the level the camera settled at. For example, steps through 15.2 and
                    // 15.6 that end at 16 give onZoomChanged(16) once.
                    for (ZoomListener l : zoomChangeListeners) l.onZoomChanged(getCameraZoomLevel());
                }
            }

            @Override
            public boolean onScroll(float x, float y) {
                for (Map.l l : touchListeners) l.e(x, y);
                return false;
            }

            @Override
            public boolean onSingleTap(float x, float y) {
                for (Map.l l : touchListeners) l.f(x, y);
                return false;
            }

            @Override
            public boolean onUp(float x, float y) {
                for (Map.l l : touchListeners) l.g(x, y);
                return false;
            }
        });
        addOnMapClickListener(new Map.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map click goes to the camera listeners, not to the touch listeners.
                for (Map.o o : cameraListeners) o.a(latLng);
            }
        });
    }

    public void init(MapVendor vendor, final g callback) {
        initMap(vendor, callback::a);
    }

    @Override
    public void onZoomChange(double v) {
        // The base view handles the zoom before the flag is set and the listeners hear the new
        // level.
        super.onZoomChange(v);
        zooming = true;
        for (ZoomListener l : zoomChangeListeners) l.onZoomChanging(v);
    }

    public void addMapTouchListener(Map.l listener) {
        touchListeners.add(listener);
    }

    public void removeMapTouchListener(Map.l listener) {
        touchListeners.remove(listener);
    }

    public void addMapCameraListener(Map.o listener) {
        cameraListeners.add(listener);
    }

    public void removeMapCameraListener(Map.o listener) {
        cameraListeners.remove(listener);
    }

    public void addZoomListener(ZoomListener listener) {
        zoomChangeListeners.add(listener);
    }

    public void removeZoomListener(ZoomListener listener) {
        zoomChangeListeners.remove(listener);
    }

    public void addGestureListener(MapGestureListener listener) {
        // Unlike the touch and camera sets, these listeners are registered on the base view
        // itself.
        addOnMapGestureListener(listener);
    }

    public void removeGestureListener(MapGestureListener listener) {
        removeOnMapGestureListener(listener);
    }

    public boolean isInGesture() {
        return isTouching();
    }

    public boolean isCameraMoving() {
        return isMoving();
    }

    public void removeElement(IMapElement element) {
        removeMapElement(element);
    }

    /**
     * removeElement, removeMapOverlay and remove all call removeMapElement; there are three names
     * for one action.
     */
    public void removeMapOverlay(IMapElement element) {
        removeMapElement(element);
    }

    public void remove(IMapElement element) {
        removeMapElement(element);
    }

    @Override
    public void onMapMarginChanged(MapUtils.MapPadding padding) {
        // A null padding leaves the current span untouched.
        if (padding == null) {
            return;
        }
        getSpan().left = padding.left;
        getSpan().top = padding.top;
        getSpan().right = padding.right;
        getSpan().bottom = padding.bottom;
        // All four span sides are set first, and applyPadding then applies them.
        applyPadding();
    }

    @Override
    public void onBestViewMarginChanged(MapUtils.MapPadding padding) {
        // Best-view margins share the same span as map margins, so the last call of either one
        // wins.
        onMapMarginChanged(padding);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // create and destroy belong to this view; start, resume, pause and stop go to the inner
        // map view from getMapView.
        create();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        getMapView().onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        getMapView().onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        getMapView().onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        getMapView().onStop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        destroy();
    }

    /**
     * 小驾(接驾、行程中)用的路线视图, 由 initMapRouter 建一次
     */
    public void initMapRouter() {
        // Created on the first call and reused after that; getMapRouterView returns null until
        // initMapRouter has run.
        if (mapRouterView == null) {
            mapRouterView = new com.didi.nav.sdk.MapRouterView(getContext());
        }
    }

    public com.didi.nav.sdk.MapRouterView getMapRouterView() {
        return mapRouterView;
    }

    /**
     * onZoomChanging comes with each zoom step and onZoomChanged once, when the map settles after
     * a zoom.
     */
    public interface ZoomListener {
        void onZoomChanging(double zoomLevel);

        void onZoomChanged(double zoomLevel);
    }

    public interface TouchListener {
        void onTouched();
    }
}
