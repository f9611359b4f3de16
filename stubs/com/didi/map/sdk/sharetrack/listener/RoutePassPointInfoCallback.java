/*
 * Stand-in for the share-track SDK's pass point listener
 * (com.didi.map.sdk.sharetrack.listener.RoutePassPointInfoCallback).
 */
package com.didi.map.sdk.sharetrack.listener;

import com.didi.common.navigation.data.PassPointInfo;

import java.util.List;

public interface RoutePassPointInfoCallback {
    void onRoutePassPointInfo(List<PassPointInfo> points);
}
