/*
 * Lets callers register and unregister listeners that are told, with no arguments, when a route
 * changes.
 */
package com.didi.carmate.common.addr.service;

/**
 * 常用地址/路线服务：地址变了通知监听者
 */
public interface AddressService {

    void addListener(Listener listener);

    void removeListener(Listener listener);

    interface Listener {
        void onRouteChanged();
    }
}
