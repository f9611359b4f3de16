/*
 * Gson target for one walk line. Its getters turn the raw point arrays into LatLng values and give
 * defaults in place of missing strings and lists. The start and end points are read from the same
 * converted list.
 */
package com.didi.sdk.map.walknavi.didiwalkline.entity;

import com.didi.common.map.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条自研步行线路：点串（[lat, lng]）、分段距离（米）、路名、耗时
 */
public class WalkLine {
    @SerializedName("route_id")
    public String routeId;

    @SerializedName("points")
    public List<double[]> points;

    @SerializedName("segment_distances")
    public List<Integer> segmentDistances;

    @SerializedName("road_names")
    public List<String> roadNames;

    @SerializedName("distance")
    public String distanceInfo;

    /** 耗时（秒） */
    @SerializedName("time")
    public String time;

    /**
     * Builds a new list on each call, skipping null arrays and arrays shorter than two, and reads
     * index 0 as latitude. For example, [[39.9, 116.3], [1.0], null] gives one point.
     */
    public List<LatLng> getRoutePoints() {
        List<LatLng> list = new ArrayList<LatLng>();
        if (points != null) {
            for (double[] point : points) {
                if (point != null && point.length >= 2) {
                    list.add(new LatLng(point[0], point[1]));
                }
            }
        }
        return list;
    }

    public List<String> getRoadNames() {
        return roadNames;
    }

    public String getDistanceInfo() {
        return distanceInfo == null ? "" : distanceInfo;
    }

    public String getTime() {
        return time == null || time.length() == 0 ? "0" : time;
    }

    public int getSegmentSize() {
        return segmentDistances == null ? 0 : segmentDistances.size();
    }

    /**
     * Needs a non-null list and 0 <= i < getSegmentSize(); a null entry reads as 0.
     */
    public int getSegmentDistance(int i) {
        Integer distance = segmentDistances.get(i);
        return distance == null ? 0 : distance;
    }

    public LatLng getRouteStartPoint() {
        List<LatLng> list = getRoutePoints();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Converts every point again; with a single point, the result equals the start.
     */
    public LatLng getRouteDestPoint() {
        List<LatLng> list = getRoutePoints();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public String getRouteId() {
        return routeId == null ? "" : routeId;
    }
}
