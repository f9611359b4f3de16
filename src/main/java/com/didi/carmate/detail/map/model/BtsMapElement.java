/*
 * Keeps the point list and, whenever setPoints runs, re-derives the driver-start and pickup
 * coordinates from it. getBestView maps every point to a coordinate, and addOverlay (also reached
 * through addMarker) keeps an overlay as startMarker only when its point is the pickup type.
 */
package com.didi.carmate.detail.map.model;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.map.overlay.BtsPointOverlay;

import com.didi.common.map.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页地图上的点位.
 */
public class BtsMapElement {

    /**
     * Assign through setPoints so that driverStart and pickupPoint are recomputed.
     */
    public List<MapPoint> points;

    public BtsMapElement(List<MapPoint> points) {
        setPoints(points);
    }

    public void setPoints(List<MapPoint> points) {
        this.points = points;
        // Cleared first, so a list lacking either type leaves that field null instead of stale.
        driverStart = null;
        pickupPoint = null;
        if (points != null) {
            for (MapPoint p : points) {
                // Each null check keeps the first match, e.g. [p_start A, d_start B, p_start C]
                // gives driverStart B and pickupPoint A.
                if (driverStart == null && MapPoint.TYPE_D_START.equals(p.type)) {
                    driverStart = p.getLatLng();
                } else if (pickupPoint == null && MapPoint.TYPE_P_START.equals(p.type)) {
                    pickupPoint = p.getLatLng();
                }
            }
        }
    }

    /** 车主出发点("d_start")与乘客上车点("p_start"), 没有时为 null */
    public LatLng driverStart;
    public LatLng pickupPoint;

    /** 最佳视野要包含的点: 全部点位 */
    public List<LatLng> getBestView() {
        List<LatLng> list = new ArrayList<>();
        if (points != null) {
            for (MapPoint p : points) {
                list.add(p.getLatLng());
            }
        }
        return list;
    }

    /** addOverlay 的另一版本名字 */
    public void addMarker(BtsPointOverlay marker) {
        addOverlay(marker);
    }

    /** 起点("p_start")的标记. */
    public BtsPointOverlay startMarker;

    public void addOverlay(BtsPointOverlay overlay) {
        if (MapPoint.TYPE_P_START.equals(overlay.getPoint().type)) {
            startMarker = overlay;
        }
    }
}
