/*
 * Callbacks for city-list events: cities loaded, search keyword changed, tab selected, and index
 * letter changed.
 */
package com.sdk.address.city.presenter;

import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

public interface CityListCallback {

    /**
     * 获取城市列表成功后回调
     *
     */
    void onCitiesLoaded(ArrayList<RpcCity> cities);

    void onKeywordChanged(String keyword);

    void onTabSelected(int index);

    /**
     * 选中index字母，回调
     * @param userClick 是用户操作，还是代码控制
     */
    void onIndexChanged(int index, boolean userClick, boolean needScroll);

}
