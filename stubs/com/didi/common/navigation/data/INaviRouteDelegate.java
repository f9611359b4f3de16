/*
 * Stand-in for the navigation SDK's route source (com.didi.common.navigation.data.INaviRouteDelegate):
 * what a NaviRoute built from an outside route (e.g. the app's own walk line) reads from it.
 */
package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;

import java.util.List;

public interface INaviRouteDelegate {
    List<LatLng> getRoutePoints();

    List<String> getRoadNames();

    String getDistanceInfo();

    int getTime();

    List<WayPoint> getWayPoints();

    int getSegmentSize();

    int getSegmentDistance(int i);

    boolean hasFeeSegment();

    LatLng getRouteStartPoint();

    LatLng getRouteDestPoint();

    boolean isRouteTypePersonal();

    String getRouteRecommendMsg();

    LineOptions.MultiColorLineInfo[] getLineColorInfos();

    String getRouteId();
}
