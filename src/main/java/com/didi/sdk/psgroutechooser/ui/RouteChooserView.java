/*
 * Contract between the route chooser logic and its bottom panel. The caller fills in order and car
 * text and feeds route tabs. It also toggles the loading, error, content and selecting states and
 * drives a periodic refresh timer.
 */
package com.didi.sdk.psgroutechooser.ui;

import com.didi.sdk.psgroutechooser.ChooseRouteParams;
import com.didi.sdk.psgroutechooser.bean.route.RouteInfo;
import com.didi.sdk.psgroutechooser.bean.route.RouteSummary;
import com.didi.sdk.psgroutechooser.widget.MTabItem;

import java.util.List;

/**
 * 选路页的面板：订单与车辆信息、路线标签、刷新与选路按钮
 */
public interface RouteChooserView {

    void setParams(ChooseRouteParams params);

    void setLicensePlateNum(String licensePlateNum);

    void setCarColorAndBrand(String carColorAndBrand);

    void setTipContent(String tipContent);

    void setOrderStageInfo(String orderStageInfo);

    void setRouteData(List<RouteInfo> routes, RouteSummary summary);

    /**
     * Highlights the tab whose route matches the given id, which is passed in its string form.
     */
    void selectTab(String routeId);

    MTabItem getSelectedTab();

    void showLoadingView();

    void hideLoadingView();

    void showContentView();

    void hideContentView();

    void showErrorView();

    void showSelectingView();

    void hideSelectingView();

    /**
     * Takes an android.view.View visibility constant, which the shown implementation passes
     * straight to the select button.
     */
    void setSelectButtonVisibility(int visibility);

    void setSelectButtonEnabled(boolean enabled);

    void setRefreshButtonEnabled(boolean enabled);

    /**
     * 开始自动刷新；restart 为 true 时重新计时
     */
    void startAutoRefresh(boolean restart);

    void stopAutoRefresh();

    void showPriceTip();

    boolean isReselectTipShown();

    void updateRealTimeInfo(List realTimeInfoList);

    /**
     * 面板高度（像素），作为地图的下边距
     */
    int getBottomHeight();
}
