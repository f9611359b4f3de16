/*
 * Stand-in for the map router SDK's trip strategy (com.didichuxing.map.maprouter.sdk.base.NaviStrategy):
 * the app says where the route starts and ends and which points it passes; the router tells it when
 * in-app navigation starts and stops.
 */
package com.didichuxing.map.maprouter.sdk.base;

import java.util.List;

public abstract class NaviStrategy {

    public abstract NaviPoint getStartPoint();

    public abstract NaviPoint getEndPoint();

    public abstract List<WayPoint> getWayPoints();

    public void onStartNaviSuccess() {
    }

    public void onStopNavi() {
    }
}
