package com.didi.carmate.detail.map.model;

import com.didi.carmate.common.map.model.MapPoint;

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
}
