/*
 * Only onLocationChanged, onAddressChanged and onLoginChanged carry the new value. The other six
 * methods take no arguments, so implementers read the current state themselves.
 */
package com.didi.carmate.service;

import com.didi.carmate.common.map.model.Address;
import com.didi.sdk.location.DIDILocation;

/**
 * 车服务tab关心的外部变化: 位置, 地址, 登录, 网络, 用户, 城市, 以及主动刷新
 */
public interface ServiceLifecycle {

    void onLocationChanged(DIDILocation location);

    void onAddressChanged(Address address);

    void onDataChanged();

    void onRefresh();

    void onLoginChanged(boolean isLogin);

    void onNetChanged();

    void onUserChanged();

    void onCityChanged();

    void onReload();
}
