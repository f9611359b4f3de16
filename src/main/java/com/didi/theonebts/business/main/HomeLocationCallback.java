/*
 * Declares the callbacks the home page uses to report start-address state and selection changes
 * and to ask for the current location. The default methods are alternate names used by the driver
 * page, and each forwards its arguments unchanged to one abstract method, so an implementer only
 * supplies the nine abstract ones.
 */
package com.didi.theonebts.business.main;

import com.didi.carmate.common.map.model.Address;
import com.didi.theonebts.business.main.model.BtsHomeGuessPoiModel;

/**
 * @Description: 主页面地址切换回调
 */

public interface HomeLocationCallback {
    /**
     * setStartHint passes a hint resource id straight into this parameter.
     */
    void onStateChanged(int i);
    void onAddressSelected(Address address);
    /**
     * setStartAddress and updateAddress both end here, so the two behave identically.
     */
    void onAddressChanged(Address oldAddress, int oldState, int newState);
    void onGuessPoiSelected(Address address, BtsHomeGuessPoiModel model);
    Address getCurrentAddress();
    long getLastUpdateTime();
    boolean isLocationReady();
    boolean hasLocation();
    void refreshLocation();

    // 以下为车主页用的名字

    /** 同onAddressSelected */
    default void onAddressChanged(Address address) {
        onAddressSelected(address);
    }

    /** 同onAddressChanged(address, oldState, newState) */
    default void setStartAddress(Address address, int oldState, int newState) {
        onAddressChanged(address, oldState, newState);
    }

    /** 同onStateChanged：展示起点提示文案 */
    default void setStartHint(int hintRes) {
        onStateChanged(hintRes);
    }

    /** 同hasLocation */
    default boolean hasStartAddress() {
        return hasLocation();
    }

    /** 同onAddressChanged(address, oldState, newState) */
    default void updateAddress(Address address, int oldState, int newState) {
        onAddressChanged(address, oldState, newState);
    }

    /** 回到首页时重新取起点：同refreshLocation */
    default void resetState() {
        refreshLocation();
    }

    /** 同isLocationReady */
    default boolean isIdle() {
        return isLocationReady();
    }
}
