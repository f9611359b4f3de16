/*
 * Callback receiving the city a user selected.
 */
package com.didi.map.flow.route;

import com.sdk.poibase.model.city.RpcCity;

public interface CitySelectListener {
    void onCitySelected(RpcCity city);
}
