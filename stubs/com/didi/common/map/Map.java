/*
 * Stand-in for the map SDK's map (com.didi.common.map.Map). Nothing is rendered: the map keeps
 * what the code puts on it (markers, lines, polygons and circles, by tag), its camera (target from
 * the location setting, zoom, tilt, bearing), its padding, traffic switch and UI settings, and the
 * listeners that the code registers; camera moves call the camera listeners and end at once.
 */
package com.didi.common.map;

import android.content.Context;
import android.view.View;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Map {
    private static final double DEFAULT_LAT = 39.908722;
    private static final double DEFAULT_LNG = 116.397496;

    private final MapView mapView;
    private final MapVendor vendor;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<IMapElement> elements = new ArrayList<>();
    private final java.util.Map<String, ArrayList<IMapElement>> groups = new LinkedHashMap<>();
    private final List<OnMapClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapGestureListener> gestureListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapAllGestureListener> allGestureListeners = new CopyOnWriteArrayList<>();
    private final List<com.didi.common.map.j> shrunkGestureListeners = new CopyOnWriteArrayList<>();
    private final List<OnZoomChangeListener> zoomListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraChangeListener> cameraListeners = new CopyOnWriteArrayList<>();
    private CameraPosition camera;
    private Padding padding = new Padding();
    private boolean trafficEnabled;
    private int mapType;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private FrameCallback frameCallback;
    private View topView;

    public Map(MapView mapView, MapVendor vendor) {
        this.mapView = mapView;
        this.vendor = vendor;
        camera = new CameraPosition(new LatLng(readSetting("location.lat", DEFAULT_LAT),
                readSetting("location.lng", DEFAULT_LNG)), 16d, 0f, 0f);
    }

    private static double readSetting(String key, double defaultValue) {
        String value = System.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Context getContext() {
        return mapView != null ? mapView.getContext() : null;
    }

    public MapView getMapView() {
        return mapView;
    }

    public MapVendor getMapVendor() {
        return vendor;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Whether the user can rotate the map by gesture (the same switch as the UI settings'). */
    public void setRotateEnabled(boolean enabled) {
        uiSettings.setRotateGesturesEnabled(enabled);
    }

    public Projection getProjection() {
        return projection;
    }

    int getWidth() {
        return mapView != null ? mapView.getWidth() : 0;
    }

    int getHeight() {
        return mapView != null ? mapView.getHeight() : 0;
    }

    // ---- elements ----

    private void put(String tag, IMapElement element) {
        elements.add(element);
        if (tag != null) {
            ArrayList<IMapElement> group = groups.get(tag);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(tag, group);
            }
            group.add(element);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        return addMarker(null, options);
    }

    public Marker addMarker(String tag, MarkerOptions options) {
        Marker marker = new Marker(this, options);
        put(tag, marker);
        return marker;
    }

    /** A vendor marker shown through the common map: the common marker is kept under the tag. */
    public Marker addMarker(String tag, com.didi.common.map.adapter.didiadapter.MarkerOptions vendorOptions,
            MarkerOptions options) {
        return addMarker(tag, options);
    }

    public Line addLine(LineOptions options) {
        return addLine(null, options);
    }

    public Line addLine(String tag, LineOptions options) {
        Line line = new Line(this, options);
        put(tag, line);
        return line;
    }

    public Polygon addPolygon(PolygonOptions options) {
        return addPolygon(null, options);
    }

    public Polygon addPolygon(String tag, PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        put(tag, polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        return addCircle(null, options);
    }

    public Circle addCircle(String tag, CircleOptions options) {
        Circle circle = new Circle(this, options);
        put(tag, circle);
        return circle;
    }

    /** Every element on the map, oldest first. */
    public List<IMapElement> getElements() {
        return new ArrayList<>(elements);
    }

    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (IMapElement e : elements) {
            if (e instanceof Marker) {
                markers.add((Marker) e);
            }
        }
        return markers;
    }

    public ArrayList<IMapElement> getElementGroup(String tag) {
        ArrayList<IMapElement> group = groups.get(tag);
        return group != null ? new ArrayList<>(group) : null;
    }

    /** Shrunk name of the other version: the markers of a group (com.didi.common.map.a.i), never null. */
    public ArrayList<com.didi.common.map.a.i> b(String tag) {
        ArrayList<com.didi.common.map.a.i> markers = new ArrayList<>();
        ArrayList<IMapElement> group = groups.get(tag);
        if (group != null) {
            for (IMapElement e : group) {
                if (e instanceof Marker) {
                    markers.add((com.didi.common.map.a.i) e);
                }
            }
        }
        return markers;
    }

    /** Shrunk name of the other version: the UI settings (com.didi.common.map.i). */
    public com.didi.common.map.i b() {
        return new com.didi.common.map.i(uiSettings);
    }

    /** Shrunk name of the other version: adds an all-gesture listener (com.didi.common.map.j). */
    public void a(com.didi.common.map.j listener) {
        if (listener != null) {
            shrunkGestureListeners.add(listener);
        }
    }

    public void remove(IMapElement element) {
        if (element == null) {
            return;
        }
        elements.remove(element);
        for (Iterator<ArrayList<IMapElement>> it = groups.values().iterator(); it.hasNext(); ) {
            ArrayList<IMapElement> group = it.next();
            group.remove(element);
            if (group.isEmpty()) {
                it.remove();
            }
        }
    }

    public void removeElementGroupByTag(String tag) {
        ArrayList<IMapElement> group = groups.remove(tag);
        if (group != null) {
            elements.removeAll(group);
        }
    }

    public void removeByTag(String tag) {
        removeElementGroupByTag(tag);
    }

    public void clear() {
        elements.clear();
        groups.clear();
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        double oldZoom = camera.zoom;
        camera = update.apply(camera);
        for (OnCameraChangeListener l : cameraListeners) {
            l.onCameraChange(camera);
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
        if (oldZoom != camera.zoom) {
            for (OnZoomChangeListener l : zoomListeners) {
                l.onZoomChange(camera.zoom);
            }
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    /**
     * The duration is ignored in this stub: the camera jumps at once and onFinish runs before the
     * call returns, and onCancel is never called, whereas a rendering map moves the camera over
     * the duration and reports the finish afterwards.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * The body is empty in this stub, because no camera move is ever still running here; on a
     * rendering map this call halts an animation that is under way.
     */
    public void stopAnimation() {
    }

    /**
     * The zoom at which the box of the two corners fits the view less the given padding.
     */
    public float calculateZoomToSpanLevel(int left, int right, int top, int bottom, LatLng leftUp, LatLng rightDown) {
        int w = Math.max(1, getWidth() - left - right);
        int h = Math.max(1, getHeight() - top - bottom);
        if (leftUp == null || rightDown == null) {
            return (float) camera.zoom;
        }
        double dLng = Math.max(1e-6, Math.abs(rightDown.longitude - leftUp.longitude));
        double dLat = Math.max(1e-6, Math.abs(leftUp.latitude - rightDown.latitude));
        double zLng = Math.log(w * 360d / (256d * dLng)) / Math.log(2);
        double zLat = Math.log(h * 360d / (256d * dLat)) / Math.log(2);
        return (float) Math.max(3, Math.min(20, Math.min(zLng, zLat)));
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding = new Padding(left, top, right, bottom);
    }

    public Padding getPadding() {
        return padding;
    }

    // ---- switches ----

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** 0 while the map is shown normally. */
    public int getMapStatus() {
        return 0;
    }

    public void setTopViewToCenter(View view, float u, float v) {
        topView = view;
    }

    public void removeTopView() {
        topView = null;
    }

    public View getTopView() {
        return topView;
    }

    // ---- listeners ----

    public void addOnMapClickListener(OnMapClickListener l) {
        if (l != null && !clickListeners.contains(l)) {
            clickListeners.add(l);
        }
    }

    public void removeOnMapClickListener(OnMapClickListener l) {
        clickListeners.remove(l);
    }

    public void addOnMapGestureListener(OnMapGestureListener l) {
        if (l != null && !gestureListeners.contains(l)) {
            gestureListeners.add(l);
        }
    }

    public void removeOnMapGestureListener(OnMapGestureListener l) {
        gestureListeners.remove(l);
    }

    public void addMapGestureListener(OnMapGestureListener l) {
        addOnMapGestureListener(l);
    }

    public void removeMapGestureListener(OnMapGestureListener l) {
        removeOnMapGestureListener(l);
    }

    public void addOnMapAllGestureListener(OnMapAllGestureListener l) {
        if (l != null && !allGestureListeners.contains(l)) {
            allGestureListeners.add(l);
        }
    }

    public void removeOnMapAllGestureListener(OnMapAllGestureListener l) {
        allGestureListeners.remove(l);
    }

    public void addOnZoomChangeListener(OnZoomChangeListener l) {
        if (l != null && !zoomListeners.contains(l)) {
            zoomListeners.add(l);
        }
    }

    public void removeOnZoomChangeListener(OnZoomChangeListener l) {
        zoomListeners.remove(l);
    }

    public void addOnCameraChangeListener(OnCameraChangeListener l) {
        if (l != null && !cameraListeners.contains(l)) {
            cameraListeners.add(l);
        }
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener l) {
        cameraListeners.remove(l);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraChangeListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
        infoWindowClickListener = l;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        mapLoadedListener = l;
    }

    public void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    /**
     * A tap on the map at this point, as the renderer would report it: the marker that the point
     * hits (within a few metres) hears first, else the map click listeners.
     */
    public void performClick(LatLng point) {
        for (Marker m : getMarkers()) {
            LatLng p = m.getPosition();
            if (p != null && m.isVisible() && m.isClickable()
                    && Math.abs(p.latitude - point.latitude) < 1e-5 && Math.abs(p.longitude - point.longitude) < 1e-5) {
                OnMarkerClickListener l = m.getOnClickListener() != null ? m.getOnClickListener() : markerClickListener;
                if (l != null && l.onMarkerClick(m)) {
                    return;
                }
            }
        }
        for (OnMapClickListener l : clickListeners) {
            l.onMapClick(point);
        }
    }

    /**
     * A one-finger drag that leaves the map centred on this point, as the renderer would report it:
     * the gesture listeners hear down, scroll and up, the camera moves, then the map is stable.
     */
    public void performDrag(LatLng to) {
        for (OnMapGestureListener l : gestureListeners) {
            l.onDown(0, 0);
            l.onScroll(0, 0);
        }
        for (OnMapAllGestureListener l : allGestureListeners) {
            l.onDown(0, 0);
            l.onScroll(0, 0);
        }
        moveCamera(com.didi.common.map.model.CameraUpdateFactory.newLatLng(to));
        for (OnMapGestureListener l : gestureListeners) {
            l.onUp(0, 0);
            l.onMapStable();
        }
        for (OnMapAllGestureListener l : allGestureListeners) {
            l.onUp(0, 0);
            l.onMapStable();
        }
    }

    /** Told (once, after it is set) that the map's surface is ready. */
    public void setOnSurfaceChangedListener(final OnSurfaceChangedListener l) {
        if (l == null) {
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onSurfaceChanged();
            }
        });
    }

    /** The map has loaded: the loaded and first-frame callbacks hear it. */
    void notifyLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
        if (frameCallback != null) {
            frameCallback.onFirstFrameFinished();
        }
    }

    // ---- listener types ----

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        /** Where on the screen the clicked info window is. */
        default void onInfoWindowClickLocation(int x, int y, int width, int height) {
        }
    }

    public interface OnLineClickListener {
        void onLineClick(Line line);
    }

    public interface OnZoomChangeListener {
        void onZoomChange(double zoom);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnSurfaceChangedListener {
        void onSurfaceChanged();
    }

    public interface FrameCallback {
        void onFirstFrameFinished();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapGestureListener {
        boolean onDoubleTap(float x, float y);

        boolean onDown(float x, float y);

        boolean onFling(float x, float y);

        boolean onLongPress(float x, float y);

        void onMapStable();

        boolean onScroll(float x, float y);

        boolean onSingleTap(float x, float y);

        boolean onUp(float x, float y);
    }

    /** Shrunk name of the other version: touch listener (a double tap, b down, c fling, d long press, e scroll, f single tap, g up). */
    public interface l {
        boolean a(float x, float y);

        boolean b(float x, float y);

        boolean c(float x, float y);

        boolean d(float x, float y);

        boolean e(float x, float y);

        boolean f(float x, float y);

        boolean g(float x, float y);
    }

    /** Shrunk name of the other version: camera listener (j the camera came to rest, a(point) a tap on the map). */
    public interface o {
        void j();

        void a(LatLng latLng);
    }

    public interface OnMapAllGestureListener {
        boolean onDoubleTap(float x, float y);

        boolean onDown(float x, float y);

        boolean onFling(float x, float y);

        boolean onLongPress(float x, float y);

        void onMapStable();

        boolean onScroll(float x, float y);

        boolean onSingleTap(float x, float y);

        boolean onUp(float x, float y);

        boolean onMove(float x, float y);

        boolean onTwoFingerDown();

        boolean onTwoFingerUp();

        boolean onDoubleTapDown(float x, float y);

        boolean onDoubleTapUp(float x, float y);

        boolean onDoubleTapMove(float x, float y);

        boolean onTwoFingerSingleTap();

        boolean onTwoFingerMoveVertical(float dy);

        boolean onTwoFingerMoveHorizontal(float dx);

        boolean onTwoFingerRotate(android.graphics.PointF first, android.graphics.PointF second, float angle);

        boolean onTwoFingerMoveAgainst(android.graphics.PointF first, android.graphics.PointF second, double dx, double dy);
    }

    public interface InfoWindowAdapter {
        View[] getInfoWindow(Marker marker, Position position);

        View getInfoContents(Marker marker, Position position);

        /** Where the info window stands against its marker. */
        enum Position {
            LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, TOP, BOTTOM, LEFT, RIGHT
        }
    }

    public interface MultiPositionInfoWindowAdapter {
        View[] getInfoWindow();

        View[] getOverturnInfoWindow();

        View getInfoContents();
    }
}
