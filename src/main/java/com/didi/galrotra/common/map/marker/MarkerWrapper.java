/*
 * Ties one map marker to the MarkerOptions it is built from. The options are kept as the source of
 * truth: addToMap creates the marker from them, and refresh copies position, rotation, icon,
 * anchor and alpha back onto the existing marker. Click and drag callbacks are forwarded to
 * listeners set here. The info window is disabled at creation and is enabled only inside
 * showInfoWindow, with the adapter and its click listener attached just before. Of the IMapElement
 * methods, only the visibility ones reach the marker; the others return fixed values.
 */
package com.didi.galrotra.common.map.marker;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;

import java.util.List;

public class MarkerWrapper implements Map.OnMarkerClickListener, Map.OnMarkerDragListener, IMapElement {

    /**
     * The marker stays null until addToMap succeeds, and the methods below null-check it, apart
     * from the two fixed-point setters.
     */
    private MarkerOptions options;
    private Marker marker;
    private Map map;

    public MarkerWrapper(Map map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public Marker getMarker() {
        return marker;
    }

    private Map.OnMarkerClickListener clickListener;

    public void setOnMarkerClickListener(Map.OnMarkerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private Map.OnMarkerDragListener dragListener;

    public void setOnMarkerDragListener(Map.OnMarkerDragListener dragListener) {
        this.dragListener = dragListener;
    }

    private Map.InfoWindowAdapter infoWindowAdapter;

    public void setInfoWindowAdapter(Map.InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    private Map.OnInfoWindowClickListener infoWindowClickListener;

    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener infoWindowClickListener) {
        this.infoWindowClickListener = infoWindowClickListener;
    }

    /**
     * The new options reach the marker only on the next refresh or addToMap.
     */
    public void setMarkerOptions(MarkerOptions options) {
        this.options = options;
    }

    /**
     * Fixed results that do not depend on the marker.
     */
    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public List<LatLng> getBounderPoints() {
        return null;
    }

    @Override
    public Object getElement() {
        return null;
    }

    @Override
    public void setOptions(IMapElementOptions options) {

    }

    @Override
    public IMapElementOptions getOptions() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setZIndex(int zIndex) {

    }

    @Override
    public int getZIndex() {
        return 0;
    }

    @Override
    public void setVisible(boolean visible) {
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() {
        // False before addToMap, since there is no marker yet.
        return marker != null && marker.isVisible();
    }

    /**
     * 按options刷新marker信息
     */
    public void refresh() {
        // Z-index and title are not copied, and the icon is set again on every call even if it has
        // not changed.
        if (options != null && marker != null) {
            marker.setPosition(options.getPosition());
            marker.setRotation(options.getRotation());
            marker.setIcon(AppServiceProvider.getAppContext(), options.getIcon());
            marker.setAnchor(options.getAnchorU(), options.getAnchorV());
            marker.setAlpha(options.getAlpha());
        }
    }

    /**
     * 在地图上添加marker
     * @return 是否添加成功
     */
    public boolean addToMap() {
        // Returns false while the options have no position, so a wrapper can be built before a
        // location is known and added later.
        if (options == null || options.getPosition() == null || map == null) {
            return false;
        }
        marker = map.addMarker(options);
        // Starts with the info window off, so only showInfoWindow turns it on.
        marker.setInfoWindowEnabled(false);
        return true;
    }

    /**
     * 移除marker
     */
    public void removeFromMap() {
        // The marker field is kept after removal, so getMarker keeps returning the removed marker
        // until a later addToMap replaces it.
        if (marker != null) {
            hideInfoWindow();
            map.remove(marker);
        }
    }

    @Override
    public boolean onMarkerClick(Marker drawMarker) {
        // The adapter is attached again on every click. The method returns true whether or not a
        // listener is set.
        applyInfoWindowAdapter();
        if(clickListener != null) {
            clickListener.onMarkerClick(drawMarker);
        }
        return true;
    }

    @Override
    public void onMarkerDragStart(Marker drawMarker) {
        if (dragListener != null) {
            dragListener.onMarkerDragStart(drawMarker);
        }
    }

    @Override
    public void onMarkerDrag(Marker drawMarker) {
        if (dragListener != null) {
            dragListener.onMarkerDrag(drawMarker);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker drawMarker) {
        if (dragListener != null) {
            dragListener.onMarkerDragEnd(drawMarker);
        }
    }

    /**
     * 显示InfoWindow
     */
    public void showInfoWindow() {
        // The adapter must be attached before the window is enabled and shown, so the window uses
        // the current adapter.
        if (marker != null) {
            applyInfoWindowAdapter();
            marker.setInfoWindowEnabled(true);
            marker.showInfoWindow();
        }
    }

    /**
     * With no adapter, the window is kept disabled. Otherwise the adapter and the click listener
     * are both attached, which reads marker without a null check, so that branch needs addToMap to
     * have run.
     */
    private void applyInfoWindowAdapter() {
        if (infoWindowAdapter == null) {
            if (marker != null) {
                marker.setInfoWindowEnabled(false);
            }
        } else {
            marker.setInfoWindowAdapter(infoWindowAdapter, map);
            marker.setOnInfoWindowClickListener(infoWindowClickListener);
        }
    }

    /**
     * 移除InfoWindow
     */
    public void hideInfoWindow() {
        if (marker != null) {
            // The click listener is cleared and the window disabled again, returning to the state
            // addToMap leaves.
            marker.setOnInfoWindowClickListener(null);
            marker.hideInfoWindow();
            marker.setInfoWindowEnabled(false);
        }
    }

    /**
     * 设置marker是否固定在屏幕上的点
     * @param fixedPointOnScreenEnable
     */
    public void setFixedPointOnScreenEnabled(boolean fixedPointOnScreenEnable) {
        // Requires addToMap to have succeeded, as marker is read without a null check.
        marker.setFixedPointOnScreenEnabled(fixedPointOnScreenEnable);
    }

    /**设置marker在屏幕上的固定位置
     *
     * @param x
     * @param y
     */
    public void setFixedPointOnScreen(int x, int y) {
        marker.setFixedPointOnScreen(x, y);
    }
}
