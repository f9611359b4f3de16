/*
 * Stage flags for the trip-in-progress page. It notifies the caller after a choice but does not
 * sync it to the server, and it ignores stage changes and eta/eda data. It also keeps tabs from
 * drawing routes and defaults the tab to the first route.
 */
package com.didi.sdk.psgroutechooser.ui.strategy;

/**
 * 行程中：轮询路线，由 RouteOverlayManager 画路线与车辆
 */
public class OnTripStrategy implements RouteStageStrategy {

    @Override
    public boolean isOnTrip() {
        return true;
    }

    @Override
    public boolean isWaitPickStage() {
        return false;
    }

    @Override
    public boolean isSyncSelectedRoute() {
        return false;
    }

    @Override
    public boolean isNotifyRouteChosen() {
        return true;
    }

    @Override
    public boolean isStageChangeWatched() {
        return false;
    }

    @Override
    public boolean isNeedEtaEdaData() {
        return false;
    }

    /**
     * 行程中路线由 RouteOverlayManager 画，标签不再画
     */
    @Override
    public boolean shouldShowRoutes() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
