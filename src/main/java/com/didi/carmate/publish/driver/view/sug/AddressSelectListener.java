/*
 * Taps on the start or end carry an int route state and the route; changes carry only the updated
 * route.
 */
package com.didi.carmate.publish.driver.view.sug;

import com.didi.carmate.common.addr.model.BtsCommonAddress;

/**
 * 起终点选择的点击与变化
 */
public interface AddressSelectListener {

    void onSwitchClicked();

    void onStartClicked(int routeState, BtsCommonAddress route);

    void onEndClicked(int routeState, BtsCommonAddress route);

    void onStartChanged(BtsCommonAddress route);

    void onRouteComplete(BtsCommonAddress route);
}
