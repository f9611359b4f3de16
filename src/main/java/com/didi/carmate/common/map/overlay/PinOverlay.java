/*
 * Draws one start or end pin for a MapPoint on an outer map view. Callers set the map view and the
 * point, then call draw. draw adds at most one marker and returns it in a new list. The callback
 * runs whether or not a marker was added.
 */
package com.didi.carmate.common.map.overlay;

import android.content.Context;

import com.didi.carmate.common.R;
import com.didi.carmate.common.map.BtsOuterMapView;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.MapOverlay;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 起终点大头针：pointType 为 "pin_start" 画起点图标，其余画终点图标，点上的文字为 text。
 */
public class PinOverlay {

    public static final String PIN_START = "pin_start";
    /**
     * Nothing compares against PIN_END. Any pointType other than PIN_START, including null, gets
     * the end icon.
     */
    public static final String PIN_END = "pin_end";

    private final Context context;
    private BtsOuterMapView mapView;
    private MapPoint point;

    public PinOverlay(Context context) {
        this.context = context;
    }

    public void setMapView(BtsOuterMapView mapView) {
        this.mapView = mapView;
    }

    public void setPoint(MapPoint point) {
        this.point = point;
    }

    public MapPoint getPoint() {
        return point;
    }

    /**
     * 画到地图上，返回画出的覆盖物；地图未就绪或没有点时返回空列表。
     *
     * @param animate  是否带动画（这里的大头针不做动画）
     * @param callback 画完的回调，可为 null
     */
    public List<MapOverlay> draw(boolean animate, Runnable callback) {
        List<MapOverlay> overlays = new ArrayList<>();
        // If the map view or the point is missing, nothing is drawn and an empty list is returned.
        if (mapView != null && point != null) {
            // The anchor (0.5, 1) puts the bottom centre of the icon on the coordinate, so the
            // pin's tip marks the spot. zIndex 10 sets the marker's stacking order.
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(point.lat, point.lng))
                    .anchor(0.5f, 1f)
                    .zIndex(10f)
                    .icon(BitmapDescriptorFactory.fromResource(PIN_START.equals(point.pointType)
                            ? R.drawable.biz_common_map_start_icon : R.drawable.biz_common_map_end_icon));
            Marker marker = mapView.addMarker(options);
            // When addMarker returns null the list stays empty rather than holding null.
            if (marker != null) {
                overlays.add(marker);
            }
        }
        // The callback runs synchronously before draw returns, even when nothing was drawn.
        if (callback != null) {
            callback.run();
        }
        return overlays;
    }
}
