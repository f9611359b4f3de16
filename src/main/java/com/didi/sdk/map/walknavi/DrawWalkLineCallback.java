package com.didi.sdk.map.walknavi;

import com.didi.common.navigation.data.NaviRoute;

/**
 * Result of drawing a walk line: the route with its shown distance in metres and the way it was
 * drawn, or the failure code.
 */
public interface DrawWalkLineCallback {
    void onSuccess(NaviRoute naviRoute, int displayDistance, WalkNaviLineType lineType);

    void onFail(int type);
}
