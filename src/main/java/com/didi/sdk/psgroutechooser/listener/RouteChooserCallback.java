/*
 * Implemented by the page that hosts the chooser panel. highlightRoute names a route by a string
 * id, while onEstimatedPriceInfoClicked uses a long.
 */
package com.didi.sdk.psgroutechooser.listener;

/**
 * 选路面板上的操作，交给页面处理
 */
public interface RouteChooserCallback {

    void resumeAutoRefresh();

    /**
     * @param refreshType 0 手动刷新，1 自动刷新
     */
    void onRefreshRoutes(int refreshType);

    void onBackClick();

    void onPanelLayoutChanged();

    void highLightRoute(String routeId);

    void onEstimatedPriceInfoClicked(long routeId);

    void onSelectRouteClick();
}
