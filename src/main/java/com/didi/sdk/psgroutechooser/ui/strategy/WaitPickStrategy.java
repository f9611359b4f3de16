/*
 * Stage flags for waiting for pickup, the opposite of the on-trip flags except notify, which both
 * set. It syncs the choice to the server, watches stage changes, needs eta/eda data, draws routes
 * from tabs and preselects by the server's choice.
 */
package com.didi.sdk.psgroutechooser.ui.strategy;

/**
 * 等待接驾阶段：一次请求，选中后通知调用方
 */
public class WaitPickStrategy implements RouteStageStrategy {

    @Override
    public boolean isOnTrip() {
        return false;
    }

    @Override
    public boolean isWaitPickStage() {
        return true;
    }

    @Override
    public boolean isSyncSelectedRoute() {
        return true;
    }

    @Override
    public boolean isNotifyRouteChosen() {
        return true;
    }

    @Override
    public boolean isStageChangeWatched() {
        return true;
    }

    @Override
    public boolean isNeedEtaEdaData() {
        return true;
    }

    @Override
    public boolean shouldShowRoutes() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
