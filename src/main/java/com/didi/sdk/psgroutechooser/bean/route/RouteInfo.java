/*
 * Serializable description of one route: ids, labels, time and distance in number and text form,
 * the point list and details.
 */
package com.didi.sdk.psgroutechooser.bean.route;

import com.didi.common.map.model.LatLng;

import java.io.Serializable;
import java.util.List;

/**
 * 一条可选路线
 */
public class RouteInfo implements Serializable {

    /**
     * RouteOverlayManager turns this into its string key with String.valueOf.
     */
    public long routeId;
    /**
     * 路线名称，如 "推荐路线"
     */
    public String routeLabel;
    /**
     * 标签上显示的名称（没有时同 routeLabel）
     */
    public String label;
    /**
     * 预计用时（分钟）与里程（米）
     */
    public int eta;
    public int eda;
    public String timeText;
    public String distanceText;
    /**
     * RouteOverlayManager does not draw routes whose list is null or empty.
     */
    public List<LatLng> points;
    public RouteDetail routeDetail;

    @Override
    public String toString() {
        return "RouteInfo{routeId=" + routeId + ", routeLabel=" + routeLabel + ", eta=" + eta + ", eda=" + eda + "}";
    }
}
