package com.didi.carmate.detail.map.model;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.map.overlay.BtsPointOverlay;

import java.util.List;

/**
 * 详情页地图上的点位.
 */
public class BtsMapElement {

    public List<MapPoint> points;

    public BtsMapElement(List<MapPoint> points) {
        this.points = points;
    }

    public void setPoints(List<MapPoint> points) {
        this.points = points;
    }

    /** 起点("p_start")的标记. */
    public BtsPointOverlay startMarker;

    public void addOverlay(BtsPointOverlay overlay) {
        if (MapPoint.TYPE_P_START.equals(overlay.getPoint().type)) {
            startMarker = overlay;
        }
    }
}
