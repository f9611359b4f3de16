/*
 * Wraps a WalkLine entity as an INaviRouteDelegate by forwarding each route query to it. A null
 * guard turns a missing entity into null, "" or 0. Way points, fee segments, personal route type,
 * recommendation text and line colors are not read from the entity and are fixed values.
 */
package com.didi.sdk.map.walknavi.didiwalkline.convert;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.data.INaviRouteDelegate;
import com.didi.common.navigation.data.WayPoint;
import com.didi.sdk.map.walknavi.didiwalkline.entity.WalkLine;

import java.util.List;

public class WalkLineDelegate implements INaviRouteDelegate {

    /**
     * Set once by the constructor and may be null, so each forwarding method checks it before use.
     */
    private WalkLine walkLine;

    public WalkLineDelegate(WalkLine didiWalkLine) {
        walkLine = didiWalkLine;
    }

    @Override
    public List<LatLng> getRoutePoints() {
        return walkLine == null ? null : walkLine.getRoutePoints();
    }

    @Override
    public List<String> getRoadNames() {
        return walkLine == null ? null : walkLine.getRoadNames();
    }

    @Override
    public String getDistanceInfo() {
        return walkLine == null ? "" : walkLine.getDistanceInfo();
    }

    @Override
    public int getTime() {
        // The entity's time passes through Integer.valueOf and is then unboxed into the int
        // result.
        return walkLine == null ? 0 : Integer.valueOf(walkLine.getTime());
    }

    @Override
    public List<WayPoint> getWayPoints() {
        return null;
    }

    @Override
    public int getSegmentSize() {
        return walkLine == null ? 0 : walkLine.getSegmentSize();
    }

    @Override
    public int getSegmentDistance(int i) {
        // The index goes to the entity unchanged; no range check against getSegmentSize happens
        // here.
        return walkLine == null ? 0 : walkLine.getSegmentDistance(i);
    }

    @Override
    public boolean hasFeeSegment() {
        return false;
    }

    @Override
    public LatLng getRouteStartPoint() {
        return walkLine == null ? null : walkLine.getRouteStartPoint();
    }

    @Override
    public LatLng getRouteDestPoint() {
        return walkLine == null ? null : walkLine.getRouteDestPoint();
    }

    @Override
    public boolean isRouteTypePersonal() {
        return false;
    }

    @Override
    public String getRouteRecommendMsg() {
        return "";
    }

    @Override
    public LineOptions.MultiColorLineInfo[] getLineColorInfos() {
        return new LineOptions.MultiColorLineInfo[0];
    }

    @Override
    public String getRouteId() {
        // A null entity gives an empty route ID, matching the fixed "" used elsewhere for missing
        // strings.
        return walkLine == null ? "" : walkLine.getRouteId();
    }
}
