/*
 * Hosts a map view with a loading overlay above it and a scene presenter built on that map, and
 * drives map initialization. startInitMap picks one of two paths from mapReady: a first init runs
 * at once, while an init on an already ready map shows the overlay, warns registered listeners and
 * waits 50 ms. Both paths end in a shared ready callback that sets mapReady, notifies the caller
 * and the listeners, and schedules the overlay hide either after 600 ms or shortly after the
 * camera first moves. The lifecycle methods forward to the map view and the presenter.
 */
package com.didi.map.flow;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.didi.common.map.Map;
import com.didi.common.map.MapUtils;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.model.CameraPosition;
import com.didi.map.flow.lifecycle.MapFlowLifecycle;
import com.didi.map.flow.scene.SceneSwitcher;
import com.didi.map.flow.scene.SceneSwitcherImpl;
import com.didi.sdk.log.Logger;
import com.sdk.poibase.MapInitStageReporter;
import com.sdk.poibase.TrackMainPageElementLaunch;

import java.util.ArrayList;

public class MapFlowView extends RelativeLayout implements MapFlowLifecycle{

    /**
     * Scene presenter constructed around mapView in initViews; besides the lifecycle methods, its
     * onCreate is also called from configureMapUi.
     */
    private SceneSwitcherImpl presenter;
    private MapView mapView;

    /**
     * 遮罩页
     */
    private View loadingView;

    /**
     * Set true by the map-ready callback and cleared by onStop and at the start of a first init;
     * startInitMap reads it to choose the delayed path that shows the overlay.
     */
    private boolean mapReady = false;

    /**
     * Shared with CameraIdleListener so that only the first camera change schedules the overlay
     * hide; later changes are ignored until the 100 ms task clears it.
     */
    private boolean cameraMoving;


    /**
     * Created once, on the first ready callback, and bound to the Map passed then; it is
     * registered only when the overlay is visible at ready time.
     */
    private CameraIdleListener cameraListener;

    /**
     * Fallback that hides the overlay; posted 600 ms after each map-ready callback and cancelled
     * by CameraIdleListener when the camera moves first.
     */
    private Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            Logger.easylog("", "log3 zl d mChangeViewRunnable");
            if(null != loadingView){
                loadingView.setVisibility(View.GONE);
            }
        }
    };

    public SceneSwitcher getPresenter() {
        return presenter;
    }

    public MapView getMapView() {
        return mapView;
    }

    public MapFlowView(Context context) {
        this(context, null, 0);
    }

    public MapFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MapFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void startInitMap(MapVendor vendor, OnMapReadyCallBack mapReadyCallBack) {
        Logger.easylog("", "log3 startInitMap vendor = " + vendor);
        // Copies the listeners into an array so the callbacks, including the deferred ones,
        // iterate a fixed snapshot; with no listeners registered the array stays empty and the
        // loops do nothing.
        MapInitListener[] snap = new MapInitListener[0];
        if(initListeners != null) {
            int len = initListeners.size();
            snap = initListeners.toArray(new MapInitListener[len]);
        }
        // An already ready map takes this path: the overlay covers the map, listeners get
        // onBeforeMapInit in reverse registration order, and the init itself waits 50 ms.
        if(mapReady) {
            loadingView.setVisibility(View.VISIBLE);
            int N = snap.length;
            for(int i = N-1; i >= 0; i--) {
                snap[i].onBeforeMapInit();
            }
            final MapInitListener[] finalSnap = snap;
            // The deferred task rechecks mapView, inits with the vendor, hooks first-frame stage
            // reporting, and requests the map with the same snapshot so the same listeners later
            // get onMapInitialized.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mapView != null) {
                        mapView.init(vendor);
                        mapView.getMap().setFrameCallback(new Map.FrameCallback() {
                            @Override
                            public void onFirstFrameFinished() {
                                MapInitStageReporter.getInstance().notifyStageChange(2);
                            }
                        });
                        mapView.getMapAsync(createMapReadyCallback(mapReadyCallBack, finalSnap, mapReady));
                    }
                }
            }, 50);
        } else {
            // First init runs at once, without showing the overlay or calling onBeforeMapInit.
            if(mapView != null) {
                mapReady = false;
                mapView.init(vendor);
                mapView.getMap().setFrameCallback(new Map.FrameCallback() {
                    @Override
                    public void onFirstFrameFinished() {
                        MapInitStageReporter.getInstance().notifyStageChange(2);
                    }
                });
                mapView.getMapAsync(createMapReadyCallback(mapReadyCallBack, snap, mapReady));
            }
        }
    }

    public boolean isMapReady() {
        return mapReady;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void clear() {
        mapView.onStart();
        mapView.onResume();
        presenter.onStart();
    }

    @Override
    public void onStart() {
        presenter.onResume();
    }

    @Override
    public void onResume() {
        presenter.onPause();
    }

    @Override
    public void onPause() {
        presenter.onStop();
        mapView.onPause();
        mapView.onStop();
    }

    /**
     * Clearing mapReady here makes the next startInitMap take the immediate path without the
     * overlay.
     */
    @Override
    public void onStop() {
        mapReady = false;
        presenter.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Adds the map first and the overlay second so the overlay draws above it, starting hidden;
     * the launch tracker and stage reporter get timestamps around MapView construction.
     */
    private void initViews() {
        TrackMainPageElementLaunch.getInstance().trackMapStartCreate();
        MapInitStageReporter.getInstance().setBeforeNewMap(System.currentTimeMillis());
        mapView = new MapView(getContext());
        TrackMainPageElementLaunch.getInstance().trackEventInfo("internal_map_initialized_time");
        addView(mapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if(loadingView == null){
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.map_change_loding_view, null);
        }
        addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingView.setVisibility(View.GONE);
        presenter = new SceneSwitcherImpl(mapView);
    }

    /**
     * Order matters here: mapReady is set first, tracking and UI setup follow only for status 0,
     * then the caller's callback runs, then listeners in reverse registration order, and the
     * overlay hide is scheduled last.
     */
    private OnMapReadyCallBack createMapReadyCallback(final OnMapReadyCallBack mapReadyCallBack, final MapInitListener[] finalSnap, final boolean z) {
        return new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                mapReady = true;
                // Status 0 gates tracking, stage 1 reporting and configureMapUi; other statuses
                // still notify the caller and the listeners.
                if(map.getMapStatus() == 0) {
                    TrackMainPageElementLaunch.getInstance().trackMapInitialized();
                    MapInitStageReporter.getInstance().notifyStageChange(1);
                    TrackMainPageElementLaunch.getInstance().trackMapShow();
                    TrackMainPageElementLaunch.getInstance().trackMapVendor(mapView.getMap().getMapVendor().ordinal());

                    configureMapUi();
                }
                if(mapReadyCallBack != null) {
                    mapReadyCallBack.onMapReady(map);
                }
                if(finalSnap != null) {
                    int N = finalSnap.length;
                    for(int i = N-1; i >= 0; i--) {
                        finalSnap[i].onMapInitialized();
                    }
                }
                // Reused on later ready callbacks, so it keeps the Map instance from the first
                // one.
                if(cameraListener == null) {
                    cameraListener = new CameraIdleListener(map);
                }
                // Attached only while the overlay is showing, which is the delayed path of
                // startInitMap.
                if(loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    map.addOnCameraChangeListener(cameraListener);
                }
                postDelayed(hideLoadingTask, 600);
            }
        };
    }

    /**
     * Runs on every status-0 ready callback: turns off traffic, scale view, zoom controls, compass
     * and tilt, then calls presenter.onCreate with no saved state.
     */
    private void configureMapUi() {
        mapView.getMap().setTrafficEnabled(false);
        mapView.getMap().getUiSettings().setScaleViewEnabled(false);
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mapView.getMap().getUiSettings().setCompassEnabled(false);
        mapView.getMap().getUiSettings().setTiltEnabled(false);
        presenter.onCreate(null);
    }

    /**
     * Created lazily on first add; holds distinct non-null listeners in registration order, which
     * the init paths call in reverse.
     */
    private ArrayList<MapInitListener> initListeners;

    /**
     * Null or already present listeners are ignored, so a listener is notified at most once per
     * init.
     */
    public synchronized void addInitListener(MapInitListener listener) {
        if(initListeners == null) {
            initListeners = new ArrayList<>();
        }
        if(listener != null && !initListeners.contains(listener)) {
            initListeners.add(listener);
        }
    }

    /**
     * Removing a listener after startInitMap has taken its snapshot does not stop that init's
     * callbacks.
     */
    public synchronized void removeInitListener(MapInitListener listener) {
        if(listener != null && initListeners != null && initListeners.contains(listener)) {
            initListeners.remove(listener);
        }
    }

    /**
     * onBeforeMapInit fires only on the delayed path, before the 50 ms wait; onMapInitialized
     * fires on every ready callback.
     */
    public interface MapInitListener {
        void onBeforeMapInit();
        void onMapInitialized();
    }

    private boolean isGoogleServiceAvailable() {
        int googleStatusCode = MapUtils.isGooglePlayServicesAvailable(getContext(), MapVendor.GOOGLE);
        Log.w("log1", "googleStatusCode = " + googleStatusCode );
        return (googleStatusCode == 0);
    }

    /**
     * 地图相机首次移动后，短暂延时隐藏遮罩页
     */
    private class CameraIdleListener implements Map.OnCameraChangeListener {

        /**
         * The Map this listener was created with; used to unregister itself once the overlay is
         * hidden.
         */
        Map map;

        public CameraIdleListener(Map map) {
            this.map = map;
        }

        /**
         * The first change after registration cancels the 600 ms fallback and hides the overlay
         * 100 ms later; the task then unregisters the listener, so each registration hides the
         * overlay once.
         */
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            Logger.easylog("", "log3 zl abc abc abc");
            if(cameraMoving){
                return;
            }
            Logger.easylog("", "log3 onCameraChange");
            cameraMoving = true;
            removeCallbacks(hideLoadingTask);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    map.removeOnCameraChangeListener(CameraIdleListener.this);
                    // Cancels the fallback again, since another ready callback may have posted it
                    // during the 100 ms wait.
                    removeCallbacks(hideLoadingTask);
                    cameraMoving = false;
                    if (null != loadingView) {
                        loadingView.setVisibility(View.GONE);
                    }

                }
            }, 100);
        }

    }

}
