package com.didi.theonebts.business.main;

import com.didi.carmate.common.map.model.Address;
import com.didi.theonebts.business.main.model.BtsHomeGuessPoiModel;

/**
 * @Description: 主页面地址切换回调
 */

public interface HomeLocationCallback {
    void onStateChanged(int i);
    void onAddressSelected(Address address);
    /**
     * Receives the previous address together with the state before and after the change.
     */
    void onAddressChanged(Address oldAddress, int oldState, int newState);
    void onGuessPoiSelected(Address address, BtsHomeGuessPoiModel model);
    Address getCurrentAddress();
    long getLastUpdateTime();
    boolean isLocationReady();
    boolean hasLocation();
    void refreshLocation();
}
