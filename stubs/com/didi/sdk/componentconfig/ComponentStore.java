/*
 * Stand-in for the maker's SDK component-configuration store: the configuration is not fetched,
 * so asking for it does nothing.
 */
package com.didi.sdk.componentconfig;

import com.didi.common.map.model.LatLng;

public class ComponentStore {

    private static final ComponentStore INSTANCE = new ComponentStore();

    public static ComponentStore getInstance() {
        return INSTANCE;
    }

    public void getComponentConfig(String cityId, LatLng latLng) {
    }
}
