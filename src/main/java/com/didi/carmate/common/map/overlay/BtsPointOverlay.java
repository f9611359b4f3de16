/*
 * A detail-page map point built on PointMarker. It adds fluent setters that return this type and
 * alias methods under other names, most of which delegate straight to PointMarker. Lists of
 * IMapElement are converted to the map element type i by casting each element. The map view is
 * also kept here so remove can take each marker off it; setMapView must therefore come before
 * remove.
 */
package com.didi.carmate.common.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.didi.carmate.common.map.MarkerInfoFactory;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.map.util.PointMarker;
import com.didi.common.map.a.i;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.Marker;
import com.didi.galrotra.common.map.BtsMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页地图上的一个点(标记+文字), 可换成头像图标
 */
public class BtsPointOverlay extends PointMarker {

    private final Context context;
    /**
     * Null until setMapView is called; remove reads it for every marker.
     */
    private BtsMapView mapView;

    public BtsPointOverlay(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BtsPointOverlay setMapView(BtsMapView mapView) {
        super.setMapView(mapView);
        // Kept alongside the parent's copy so that remove can reach it.
        this.mapView = mapView;
        return this;
    }

    @Override
    public BtsPointOverlay setPoint(MapPoint point) {
        super.setPoint(point);
        return this;
    }

    /**
     * buildElements does the drawing; the result is only converted to a list of i.
     */
    public List<i> draw(boolean showEta, MarkerInfoFactory factory) {
        return elements(buildElements(showEta, factory));
    }

    /** setMapView, setPoint and draw under the names of the marker builder (super-carpool passenger map). */
    public BtsPointOverlay withMap(BtsMapView mapView) {
        return setMapView(mapView);
    }

    public BtsPointOverlay withPoint(MapPoint point) {
        return setPoint(point);
    }

    public List<i> build(boolean showEta, MarkerInfoFactory factory) {
        return draw(showEta, factory);
    }

    /** setRichInfoEnabled, getMainMarker, bindInfoWindow, hideCountDownInfo and getMarkers under the other version's names (passenger order map). */
    public BtsPointOverlay setShowBubble(boolean show) {
        setRichInfoEnabled(show);
        return this;
    }

    public Marker getDrawOptions() {
        return getMainMarker();
    }

    /**
     * Despite the name, this draws nothing new. It binds the info window to the given marker and
     * returns nothing.
     */
    public void draw(boolean showEta, MarkerInfoFactory factory, Marker mainMarker) {
        bindInfoWindow(showEta, factory, mainMarker);
    }

    public void stopCountDown() {
        hideCountDownInfo();
    }

    public List<i> getOverlays() {
        return elements(getMarkers());
    }

    /** 头像图标(为空时保持原图标); isReverse不改变图标 */
    public List<i> drawWithIcon(boolean showEta, MarkerInfoFactory factory, Bitmap icon, boolean isReverse) {
        // A null icon, or no main marker yet, leaves the icon unchanged. Either way the current
        // markers are returned.
        if (icon != null && getMainMarker() != null) {
            getMainMarker().setIcon(context, BitmapDescriptorFactory.fromBitmap(icon));
        }
        return elements(getMarkers());
    }

    public void remove() {
        // Removes each marker that getMarkers reports; the list is not cleared here.
        for (IMapElement e : getMarkers()) {
            mapView.removeMapElement(e);
        }
    }

    /**
     * A null list gives an empty list. Every element must also be an i, or the cast throws a
     * ClassCastException.
     */
    private static List<i> elements(List<IMapElement> list) {
        List<i> r = new ArrayList<>();
        if (list != null) {
            for (IMapElement e : list) {
                r.add((i) e);
            }
        }
        return r;
    }
}
