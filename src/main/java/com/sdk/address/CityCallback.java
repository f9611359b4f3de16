/*
 * Single-method interface that receives the new city as an RpcCity, so a lambda can implement it.
 */
package com.sdk.address;

import com.sdk.poibase.model.city.RpcCity;

/**
 * 业务方登记在 AddressViewManager 上的城市回调：选点页切换城市时通知
 */
public interface CityCallback {
    void onCityChanged(RpcCity city);
}
