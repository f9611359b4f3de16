/*
 * Stand-in for the map SDK's marker (com.didi.common.map.model.Marker). Nothing is drawn: the
 * marker keeps its options (position, picture, anchor, rotation, visibility) and its info window
 * state, and the Map that made it keeps it in its list until it is removed.
 */
package com.didi.common.map.model;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Most setters write into the options object, which is the caller's own when one was passed in;
 * the listeners and adapter are only stored with getters, and the dodge, tap-hide and fixed-point
 * settings are only stored. setIcon ignores its context and setInfoWindowAdapter its map.
 * setInfoWindowEnabled(false) also clears the shown flag, while setInfoWindowEnable does not.
 * buildInfoWindow makes one InfoWindow on the first call and returns it again afterwards, ignoring
 * later map and context arguments; its showInfoWindow removes any earlier info-window marker
 * before adding a new one.
 */
public class Marker implements com.didi.common.map.a.i {
    private static int sNextId;

    private final String id;
    private final Map map;
    private MarkerOptions options;
    private Object tag;
    private boolean infoWindowShown;
    private InfoWindowOptions infoWindowOptions;
    private Map.OnMarkerClickListener onClickListener;
    private Map.OnInfoWindowClickListener onInfoWindowClickListener;
    private Map.InfoWindowAdapter infoWindowAdapter;
    private boolean dodgeInfoWindowEnabled;
    private boolean infoWindowOnTapMapHidden;
    private boolean fixedPointOnScreenEnabled;
    private int fixedX;
    private int fixedY;
    private InfoWindow infoWindow;

    public Marker(Map map, MarkerOptions options) {
        synchronized (Marker.class) {
            id = "marker_" + (++sNextId);
        }
        this.map = map;
        this.options = options != null ? options : new MarkerOptions();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    public void setIcon(android.content.Context context, BitmapDescriptor icon) {
        options.icon(icon);
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public void setAnchor(float u, float v) {
        options.anchor(u, v);
    }

    public void setRotation(float rotation) {
        options.rotation(rotation);
    }

    public float getRotation() {
        return options.getRotation();
    }

    public void setAlpha(float alpha) {
        options.alpha(alpha);
    }

    public float getAlpha() {
        return options.getAlpha();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setTitle(String title) {
        options.title(title);
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setInfoWindowEnable(boolean enable) {
        options.setInfoWindowEnable(enable);
    }

    public boolean isInfoWindowEnable() {
        return options.isInfoWindowEnable();
    }

    public void setInfoWindowOptions(InfoWindowOptions infoWindowOptions) {
        this.infoWindowOptions = infoWindowOptions;
    }

    public InfoWindowOptions getInfoWindowOptions() {
        return infoWindowOptions;
    }

    public void setInfoWindowEnabled(boolean enable) {
        options.setInfoWindowEnable(enable);
        if (!enable) {
            infoWindowShown = false;
        }
    }

    public boolean isInfoWindowEnabled() {
        return options.isInfoWindowEnable();
    }

    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter, Map map) {
        infoWindowAdapter = adapter;
    }

    public Map.InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setInfoWindowOnTapMapHidden(boolean hidden) {
        infoWindowOnTapMapHidden = hidden;
    }

    public void setDodgeInfoWindowEnabled(boolean enabled) {
        dodgeInfoWindowEnabled = enabled;
    }

    public void setFixedPointOnScreenEnabled(boolean enabled) {
        fixedPointOnScreenEnabled = enabled;
    }

    public void setFixedPointOnScreen(int x, int y) {
        fixedX = x;
        fixedY = y;
    }

    /** The size of the marker's picture, in pixels (0 without one). */
    public MarkerSize getMarkerSize() {
        BitmapDescriptor icon = options.getIcon();
        if (icon == null || icon.getBitmap() == null) {
            return new MarkerSize(0, 0);
        }
        return new MarkerSize(icon.getBitmap().getWidth(), icon.getBitmap().getHeight());
    }

    /** The info window that buildInfoWindow made, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public InfoWindow buildInfoWindow(Map map, android.content.Context context) {
        if (infoWindow == null) {
            infoWindow = new InfoWindow(map, this);
        }
        return infoWindow;
    }

    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        onClickListener = listener;
    }

    public void setOnClickListener(Map.OnMarkerClickListener listener) {
        onClickListener = listener;
    }

    public Map.OnMarkerClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public Map.OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    public void setDraggable(boolean draggable) {
        options.draggable(draggable);
    }

    public boolean isDraggable() {
        return options.isDraggable();
    }

    public void setClickable(boolean clickable) {
        options.clickable(clickable);
    }

    public Map getMap() {
        return map;
    }

    public void remove() {
        if (map != null) {
            map.remove(this);
        }
    }

    @Override
    public void setOptions(IMapElementOptions options) {
        if (options instanceof MarkerOptions) {
            this.options = (MarkerOptions) options;
        }
    }

    @Override
    public MarkerOptions getOptions() {
        return options;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setZIndex(int zIndex) {
        options.zIndex(zIndex);
    }

    @Override
    public int getZIndex() {
        return options.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    @Override
    public boolean isVisible() {
        return options.isVisible();
    }

    @Override
    public boolean isClickable() {
        return options.isClickable();
    }

    @Override
    public List<LatLng> getBounderPoints() {
        List<LatLng> list = new ArrayList<>();
        if (getPosition() != null) {
            list.add(getPosition());
        }
        return list;
    }

    @Override
    public Object getElement() {
        return this;
    }

    /** Width and height of a marker, in pixels. */
    public static class MarkerSize {
        public final int width;
        public final int height;

        public MarkerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A marker's info window made from a view: the view is kept as the picture of a second marker
     * at the same position.
     */
    public static class InfoWindow {
        private final Map map;
        private final Marker owner;
        private Marker infoWindowMarker;

        InfoWindow(Map map, Marker owner) {
            this.map = map;
            this.owner = owner;
        }

        public void showInfoWindow(android.view.View view) {
            hideInfoWindow();
            MarkerOptions o = new MarkerOptions().position(owner.getPosition())
                    .icon(BitmapDescriptorFactory.fromView(view));
            infoWindowMarker = map != null ? map.addMarker(o) : new Marker(null, o);
            owner.infoWindowShown = true;
        }

        public void hideInfoWindow() {
            if (infoWindowMarker != null) {
                infoWindowMarker.remove();
                infoWindowMarker = null;
            }
            owner.infoWindowShown = false;
        }

        public Marker getInfoWindowMarker() {
            return infoWindowMarker;
        }
    }
}
