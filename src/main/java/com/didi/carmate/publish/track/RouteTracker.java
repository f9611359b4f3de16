/*
 * Reports one event when a route is published, with no fields or trace attached.
 */
package com.didi.carmate.publish.track;

import com.didi.carmate.microsys.Logger;

public final class RouteTracker {

    private RouteTracker() {
    }

    public static void onRoutePublished() {
        Logger.tracker().event("beat_d_route_pub_suc").report();
    }
}
