/*
 * Wraps a vendor map view in a layout that adds a loading cover, a relocate button, traffic toggle
 * and report buttons, and a user-location marker. initMap swaps the Tencent vendor for DiDi and
 * shows the cover. When the map arrives asynchronously, it configures UI settings, registers this
 * view as the map's gesture, click and zoom listener, applies padding, replays a camera move
 * requested before readiness, and then calls the caller's callback. Gestures and clicks are fanned
 * out to listener sets held here, while zoom changes are collected and reported as zoom in or zoom
 * out only when the map settles. Hosts drive the map lifecycle through create, resume, pause and
 * destroy, and location and orientation updates through register and unregister.
 */
package com.didi.galrotra.common.map;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.LocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.marker.UserLocationMarker;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.BtsLocationView;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ParamFormatter;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.sensor.OrientationListener;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.ErrInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * map view, has locate button, current location etc
 */
public class BtsMapView extends RelativeLayout implements LocateListener,
        BtsLocationView.OnRelocateListener, Map.OnMapClickListener, Map.OnMapGestureListener,
        Map.OnZoomChangeListener, OrientationListener, androidx.lifecycle.LifecycleObserver {

    /**
     * 地图监听
     */
    protected MapView mapView;
    /**
     * Stays null until the ready callback in initMap assigns it, so isMapReady and most map
     * operations test it first.
     */
    @Nullable
    private Map map;
    /**
     * Invoked only after the internal setup in the ready callback; destroy clears it, so a map
     * that becomes ready after destroy is not forwarded to the host.
     */
    private OnMapReadyCallBack mapReadyCallBack;
    /**
     * Holds the camera update requested through moveCamera2 while the map was not ready. Only the
     * latest request is kept, and the ready callback replays it.
     */
    private CameraUpdate pendingCameraUpdate;

    /**
     * 定位
     */
    protected BtsLocationView locateBtn;
    /**
     * Created by showMyLocationMarker and dropped by removeMyLocationMarker; location and
     * orientation callbacks update it only while it is non-null.
     */
    protected UserLocationMarker myLocationMarker;

    /**
     * 交通信息
     */
    private ImageView trafficView;
    private View reportTrafficView;

    /**
     * 地图填充
     */
    private static final int DEFAULT_SPAN = 50;
    /**
     * Kept here and pushed to the map only by applyPadding, so span changes made before the map is
     * ready take effect in the ready callback.
     */
    private MapPadding span;

    /**
     * 回调
     */
    protected RelocateListener relocateListener;
    private RoadTrafficListener roadTrafficListener;

    /**
     * zoom
     */
    private boolean zoomChanged = false;
    /**
     * Zoom level at the last reported zoom step; 0 means no level has been recorded yet, and
     * onMapStable then stores a level without firing zoom events.
     */
    private double lastZoom = 0.0d;
    /**
     * Fallback returned by getCameraZoomLevel while no map exists.
     */
    public static final int DEFAULT_ZOOM = 20;

    /**
     * 事件
     */
    private Set<ZoomListener> zoomListeners = new HashSet<>();
    /**
     * Held in HashSets, so adding the same listener twice registers it once, and the notification
     * order is not defined.
     */
    private Set<Map.OnMapClickListener> clickListeners = new HashSet<>();
    private Set<Map.OnMapGestureListener> gestureListeners = new HashSet<>();

    // 是否正在点击下
    private boolean touching = false;
    // 是否在滑动
    private boolean moving = false;

    /**
     * Covers the map from the start of initMap until the ready callback hides it.
     */
    private View loadingCover;

    /**
     * Checked by onFling, onLongPress and onScroll before they show the relocate button; turning
     * it off does not hide a button that is already visible.
     */
    private boolean relocateButtonEnabled = true;

    private static final String TAG = "BtsMapView";

    public BtsMapView(Context context) {
        this(context, null);
    }

    public BtsMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first because the init methods look children up by id, and span must
        // exist before any code applies padding.
        inflate(context, R.layout.bts_map_view, this);

        initSpan();
        initViews();
        initTrafficViews();
    }

    private void initSpan() {
        span = new MapPadding();
        span.left = DEFAULT_SPAN;
        span.top = DEFAULT_SPAN;
        span.right = DEFAULT_SPAN;
        span.bottom = DEFAULT_SPAN;
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.map_view);

        locateBtn = (BtsLocationView) findViewById(R.id.locate_btn);
        locateBtn.setChangeListener(this);

        loadingCover = findViewById(R.id.loading_cover);

        TextView tipsTv = (TextView) findViewById(R.id.loading_tips);
        tipsTv.setText(ResourceStrings.getString2(R.string.bts_map_view_loading));
    }

    /**
     * 如果使用了腾讯地图，自动替换成滴滴自带地图
     *
     * @param vendor        需要使用的地图供应商：Tencent、Didi。
     * @param readyCallBack 地图准备完成的回调。
     */
    public void initMap(MapVendor vendor, OnMapReadyCallBack readyCallBack) {
        // The original vendor is still used by the log message in the ready callback, so a null
        // UiSettings is logged against the vendor the caller asked for.
        MapVendor mapVendor = vendor;
        if (MapVendor.TENCENT.equals(vendor)) {
            // 腾讯地图换成 DiDi
            mapVendor = MapVendor.DIDI;
        }
        mapReadyCallBack = readyCallBack;
        // The cover and its loading text stay visible until the vendor map is delivered.
        loadingCover.setVisibility(View.VISIBLE);
        mapView.init(mapVendor);
        mapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                loadingCover.setVisibility(View.GONE);
                // The field is read from mapView, while the caller's callback below receives the
                // callback's own map argument.
                BtsMapView.this.map = mapView.getMap();
                // A missing UiSettings is only logged; listener registration, padding and the
                // pending camera move still run.
                if (BtsMapView.this.map.getUiSettings() == null) {
                    LogUtils2.info(TAG, ParamFormatter.concat("map ready, UiSettings is null, vendor is ",
                            vendor.toString()));
                } else {
                    BtsMapView.this.map.getUiSettings().setLogoGravity(1);
                    BtsMapView.this.map.getUiSettings().setScaleViewEnabled(false);
                    BtsMapView.this.map.getUiSettings().setZoomControlsEnabled(false);
                    BtsMapView.this.map.getUiSettings().setCompassEnabled(false);
                    BtsMapView.this.map.getUiSettings().setTiltEnabled(false);
                }
                // These three registrations make this view the relay between map events and the
                // listener sets here; destroy removes the same three.
                BtsMapView.this.map.addOnMapGestureListener(BtsMapView.this);
                BtsMapView.this.map.addOnMapClickListener(BtsMapView.this);
                BtsMapView.this.map.addOnZoomChangeListener(BtsMapView.this);

                // Padding is applied before the pending camera move and before the caller's
                // callback, so both see the current span.
                applyPadding();
                if (pendingCameraUpdate != null) {
                    moveCamera2(pendingCameraUpdate);
                }
                if (mapReadyCallBack != null) {
                    mapReadyCallBack.onMapReady(map);
                }
            }
        });
    }

    /**
     * 交通信息
     */
    private void initTrafficViews() {
        trafficView = (ImageView) findViewById(R.id.traffic_btn);
        bindTrafficButton();

        reportTrafficView = findViewById(R.id.traffic_report_btn);
    }

    private void bindTrafficButton() {
        trafficView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the map is ready do nothing. The new state is derived from the
                // map, not from the icon: with traffic off, isEnabled is true, the icon switches
                // to selected and the listener receives true.
                if (map != null) {
                    boolean isEnabled = !map.isTrafficEnabled();
                    setTrafficEnabled(isEnabled);
                    if (roadTrafficListener != null) {
                        roadTrafficListener.onTrafficToggled(isEnabled);
                    }
                }
            }
        });
    }

    public MapView getMapView() {
        return mapView;
    }

    @Nullable
    public Map getMap() {
        return map;
    }

    public boolean isMapReady() {
        return null != map;
    }

    public void clearMap() {
        if (null != map) {
            map.clear();
        }
    }

    /**
     * Before readiness, the update is stored and overwrites any earlier one; two calls made before
     * the map is ready result in only the second being applied.
     */
    public void moveCamera2(CameraUpdate cameraUpdate) {
        if (null != map) {
            map.moveCamera(cameraUpdate);
        } else {
            pendingCameraUpdate = cameraUpdate;
        }
    }

    public void create() {
        // Forwards creation with no saved state to the map view.
        mapView.onCreate(null);
    }

    public void resume() {
        // onStart comes before onResume here, and pause calls them in reverse, onPause then
        // onStop.
        mapView.onStart();
        mapView.onResume();
    }

    public void register() {
        // Routes location fixes to onLocated and orientation to onOrientationChanged; unregister
        // must be called with the same context to remove both.
        LocationHelper.registerListener(this);
        LocationHelper.addOrientationListener2(getContext(), this);
    }

    public void unregister() {
        LocationHelper.unregisterListener(this);
        LocationHelper.removeOrientationListener2(getContext(), this);
    }

    public void pause() {
        mapView.onPause();
        mapView.onStop();
    }

    public void destroy() {
        if (null != locateBtn) {
            locateBtn.clearChangeListener();
        }
        // Host callbacks are cleared first so teardown cannot call back into the host.
        relocateListener = null;
        roadTrafficListener = null;
        mapReadyCallBack = null;

        removeMyLocationMarker();
        releaseRelocateView();
        if (zoomListeners != null) {
            zoomListeners.clear();
        }

        // The map listeners are removed and the map cleared before mapView.onDestroy releases the
        // view.
        if (null != map) {
            map.removeOnMapClickListener(this);
            map.removeOnMapGestureListener(this);
            map.removeOnZoomChangeListener(this);
            map.clear();
        }
        mapView.onDestroy();
    }

    public boolean isTouching() {
        return touching;
    }

    public boolean isMoving() {
        return moving;
    }

    public void showTrafficButton() {
        trafficView.setVisibility(View.VISIBLE);
    }


    public void hideTrafficButton() {
        trafficView.setVisibility(View.GONE);
    }

    /**
     * Also works before the map is ready, but then only the icon changes, and a later button click
     * reads the map's own traffic state.
     */
    public void setTrafficEnabled(boolean enabled) {
        if (enabled) {
            if (null != map) {
                map.setTrafficEnabled(true);
            }
            trafficView.setImageResource(R.drawable.bts_map_traffic_selected);
        } else {
            if (null != map) {
                map.setTrafficEnabled(false);
            }
            trafficView.setImageResource(R.drawable.bts_map_traffic_normal);
        }
    }

    public void setReportTrafficButton(boolean show, OnClickListener listener) {
        // Showing the button attaches the listener, and hiding it detaches the listener again.
        if (show) {
            reportTrafficView.setVisibility(VISIBLE);
            reportTrafficView.setOnClickListener(listener);
        } else {
            reportTrafficView.setVisibility(GONE);
            reportTrafficView.setOnClickListener(null);
        }
    }

    public void setTrafficView(@NonNull ImageView trafficView) {
        // Visibility is read from the current view before the swap, so the replacement keeps that
        // visibility and receives the toggle click handler.
        int visible = this.trafficView.getVisibility();
        this.trafficView = trafficView;
        this.trafficView.setVisibility(visible);
        bindTrafficButton();
    }

    public void setReportTrafficView(@NonNull View reportTrafficView) {
        // Unlike setTrafficView, this copies no visibility and attaches no listener; a later
        // setReportTrafficButton call is what binds a click handler to the new view.
        this.reportTrafficView = reportTrafficView;
    }

    public void setRelocateView(@NonNull BtsLocationView relocateView) {
        // Visibility must be read before the release, because releaseRelocateView hides the old
        // button. The new button is shown only if the old one was VISIBLE; both INVISIBLE and GONE
        // lead to hide.
        int visible = locateBtn.getVisibility();
        releaseRelocateView();

        locateBtn = relocateView;
        if (visible == View.VISIBLE) {
            locateBtn.show();
        } else {
            locateBtn.hide();
        }
        locateBtn.setChangeListener(this);
    }

    private void releaseRelocateView() {
        if (locateBtn != null) {
            locateBtn.hide();
            locateBtn.clearChangeListener();
            locateBtn = null;
        }
    }

    public void setShowRelocateView(boolean enabled) {
        relocateButtonEnabled = enabled;
    }

    public void hideRelocateButton() {
        if (null != locateBtn) {
            locateBtn.hide();
        }
    }

    /**
     * my location
     */
    public UserLocationMarker showMyLocationMarker() {
        LogUtils2.debug("showMyLocationMarker");
        // Any existing marker is removed first, so at most one user marker exists. When
        // LocationHelper has no location yet, the marker waits for the next onLocated fix to be
        // positioned.
        removeMyLocationMarker();
        String url = BtsUserInfoStore.getInstance().getHeadUrl();
        myLocationMarker = new UserLocationMarker(getContext(), map, url, true);
        LatLng latLng = LocationHelper.getLatLng();
        if (latLng != null) {
            myLocationMarker.updatePosition(latLng, LocationHelper.getBearing());
        }
        return myLocationMarker;
    }

    public UserLocationMarker getMyLocationMarker() {
        return myLocationMarker;
    }

    public void removeMyLocationMarker() {
        if (null != myLocationMarker) {
            myLocationMarker.removeMarkers();
            myLocationMarker = null;
        }
    }

    /**
     * 地图填充
     */
    public void setSpanBottom(int bottom) {
        // The offset is added to the base span; for example, setSpanBottom(120) stores 170. The
        // map sees the value only after applyPadding or updateLayout.
        span.bottom = bottom + DEFAULT_SPAN;
    }

    public void setSpanTop(int top) {
        span.top = top + DEFAULT_SPAN;
    }

    public void applyPadding() {
        if (null != map) {
            map.setPadding(span.left, span.top, span.right, span.bottom);
        }
    }

    /**
     * 同 {@link #applyPadding()}：setSpanTop/setSpanBottom 之后交给地图
     */
    public void updateLayout() {
        applyPadding();
    }

    public MapPadding getSpan() {
        return span;
    }

    public void addOnMapClickListener(Map.OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public void removeOnMapClickListener(Map.OnMapClickListener listener) {
        clickListeners.remove(listener);
    }

    public void addOnMapGestureListener(Map.OnMapGestureListener listener) {
        gestureListeners.add(listener);
    }

    public void removeOnMapGestureListener(Map.OnMapGestureListener listener) {
        gestureListeners.remove(listener);
    }

    /**
     * view zoom
     */
    public void addZoomListener(ZoomListener listener) {
        // The set is recreated lazily if it has been nulled, so listeners can still be added.
        if (zoomListeners == null) {
            zoomListeners = new HashSet<>();
        }
        zoomListeners.add(listener);
    }

    public void removeZoomListener(ZoomListener listener) {
        if (zoomListeners != null) {
            zoomListeners.remove(listener);
        }
    }

    /**
     * relocate listener
     */
    public void setRelocateListener(RelocateListener listener) {
        relocateListener = listener;
    }

    /**
     * road traffic
     */
    public void setRoadTrafficListener(RoadTrafficListener listener) {
        roadTrafficListener = listener;
    }

    public void moveToMyLocation() {
        LatLng latLng = LocationHelper.getLatLng();
        // Does nothing when LocationHelper has no location yet.
        if (latLng != null) {
            LogUtils2.debug("map_view", "relocate");
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    @Override
    public void onRelocate() {
        LogUtils2.debug("map_view", "onRelocated");
        // A host relocate listener replaces the default behaviour completely and is always passed
        // true; without one, the camera centers on the current location.
        if (relocateListener != null) {
            relocateListener.onRelocate(true);
        } else {
            moveToMyLocation();
        }
    }

    public float getCameraZoomLevel() {
        // The camera zoom is a double narrowed to float; DEFAULT_ZOOM is returned until the map is
        // ready.
        return null != map ? (float) map.getCameraPosition().zoom : DEFAULT_ZOOM;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (clickListeners != null) {
            for (Map.OnMapClickListener clickListener : clickListeners) {
                clickListener.onMapClick(latLng);
            }
        }
    }

    @Override
    public void onOrientationChanged(float azimuth, float pitch, float roll) {
        if (null != myLocationMarker) {
            myLocationMarker.updateArrowRotation(azimuth);
        }
    }

    @Override
    public void onLocated(DIDILocation location) {
        if (null != myLocationMarker) {
            // The position comes from LocationHelper rather than from the location argument. The
            // marker is made visible on the first fix.
            myLocationMarker.updatePositionAndRefresh(LocationHelper.getLatLng());
            myLocationMarker.setVisible(true);
        }
    }

    @Override
    public void onLocateError(int error, ErrInfo errInfo) {

    }

    @Override
    public void onStatusChanged(String provider, int status, String message) {

    }

    /**
     * Asks the location service for foreground updates at the normal interval, tagged with this
     * module's name.
     */
    @Override
    public BtsWzConfig getLocateConfig() {
        return new BtsWzConfig()
                .setNeedWz(true)
                .setBackground(false)
                .setFrequency(BtsWzConfig.NORMAL_INTERVAL)
                .setModuleName("MapView");
    }

    /**
     * Each gesture callback forwards the event to every registered listener, ignores their return
     * values and returns false.
     */
    @Override
    public boolean onDoubleTap(float v, float v1) {
        for (Map.OnMapGestureListener gestureListener : gestureListeners) {
            gestureListener.onDoubleTap(v, v1);
        }
        return false;
    }

    @Override
    public boolean onDown(float v, float v1) {
        // touching is true from onDown until the matching onUp.
        touching = true;
        for (Map.OnMapGestureListener gestureListener : gestureListeners) {
            gestureListener.onDown(v, v1);
        }
        return false;
    }

    @Override
    public boolean onFling(float v, float v1) {
        if (relocateButtonEnabled) {
            locateBtn.show();
        }
        // Only onFling sets moving; onScroll and onLongPress just show the relocate button, and
        // onMapStable clears the flag.
        moving = true;
        for (Map.OnMapGestureListener gestureListener : gestureListeners) {
            gestureListener.onFling(v, v1);
        }
        return false;
    }

    @Override
    public boolean onLongPress(float v, float v1) {
        if (relocateButtonEnabled) {
            locateBtn.show();
        }
        for (Map.OnMapGestureListener gestureListener : gestureListeners) {
            gestureListener.onLongPress(v, v1);
        }
        return false;
    }

    @Override
    public void onMapStable() {
        moving = false;
        if (zoomChanged) {
            // Without a map this returns before the gesture listeners get onMapStable, though
            // moving is already cleared.
            if (map == null) return;
            double newZoom = map.getCameraPosition().zoom;
            LogUtils2.debug("map_view", "onMapStable->" + newZoom);
            if (Math.abs(newZoom - lastZoom) < 1) {
                for (Map.OnMapGestureListener gestureListener : gestureListeners) {
                    gestureListener.onMapStable();
                }
                return;
            }

            if (lastZoom != 0) {
                if (newZoom > lastZoom) {
                    if (zoomListeners != null) {
                        for (ZoomListener zoomListener : zoomListeners) {
                            zoomListener.onZoomIn(newZoom);
                        }
                    }
                } else if (newZoom < lastZoom) {
                    if (zoomListeners != null) {
                        for (ZoomListener zoomListener : zoomListeners) {
                            zoomListener.onZoomOut(newZoom);
                        }
                    }
                }
            }

            lastZoom = newZoom;
            zoomChanged = false;
        }
        for (Map.OnMapGestureListener gestureListener : gestureListeners) {
            gestureListener.onMapStable();
        }
    }

    @Override
    public boolean onScroll(float v, float v1) {
        if (relocateButtonEnabled) {
            locateBtn.show();
        }
        for (Map.OnMapGestureListener gestureListener : gestureListeners) {
            gestureListener.onScroll(v, v1);
        }
        return false;
    }

    @Override
    public boolean onSingleTap(float v, float v1) {
        for (Map.OnMapGestureListener gestureListener : gestureListeners) {
            gestureListener.onSingleTap(v, v1);
        }
        return false;
    }

    @Override
    public boolean onUp(float v, float v1) {
        touching = false;
        for (Map.OnMapGestureListener gestureListener : gestureListeners) {
            gestureListener.onUp(v, v1);
        }
        return false;
    }

    @Override
    public void onZoomChange(double v) {
        zoomChanged = true;
    }

    public void removeMapElement(IMapElement mapElement) {
        if (null != map) {
            map.remove(mapElement);
        }
    }

    public void setTiltEnabled(boolean enabled) {
        if (null != map && null != map.getUiSettings()) {
            map.getUiSettings().setTiltEnabled(enabled);
        }
    }

    public interface ZoomListener {
        void onZoomIn(double newLevel);

        void onZoomOut(double newLevel);
    }

    public interface RelocateListener {
        void onRelocate(boolean success);
    }

    public interface RoadTrafficListener {
        void onTrafficToggled(boolean success);
    }

    /**
     * getSpan returns this live instance, so fields changed through it are sent to the map at the
     * next applyPadding.
     */
    public static class MapPadding {
        public int left;
        public int right;
        public int top;
        public int bottom;

        @Override
        public String toString() {
            return "left->" + left
                    + ",right->" + right
                    + ",top->" + top
                    + ",bottom->" + bottom;
        }
    }

    public Marker addMarker(MarkerOptions options) {
        // Returns null while the map is not ready instead of queuing the element.
        return map != null ? map.addMarker(options) : null;
    }

    public Line addLine(LineOptions options) {
        return map != null ? map.addLine(options) : null;
    }

    public boolean isDifferentVendor(MapVendor newVendor) {
        // Compares enum constants by reference against the vendor the map view was initialised
        // with.
        return newVendor != mapView.getMapVendor();
    }
}
