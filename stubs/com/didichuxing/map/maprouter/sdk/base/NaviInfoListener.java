/*
 * Stand-in for the map router SDK's navigation info callback
 * (com.didichuxing.map.maprouter.sdk.base.NaviInfoListener).
 */
package com.didichuxing.map.maprouter.sdk.base;

import android.graphics.Bitmap;

public interface NaviInfoListener {
    void onEtaChanged(int eta, int countdownTime);

    void onNaviStatusChanged(boolean isNavigating, String routeId, String navigationCityId);

    void onRoadNameChanged(String name);

    void onLaneImageChanged(Bitmap bitmap);

    void onSpeedLimitChanged(boolean isLimit, int speed);
}
