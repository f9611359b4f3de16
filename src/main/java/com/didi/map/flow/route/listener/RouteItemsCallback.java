package com.didi.map.flow.route.listener;

import com.didi.map.flow.route.model.RouteItem;
import com.didi.map.model.PinInfo;

import java.util.List;

/**
 * Receives the route items loaded for a pin. It is passed to RouteResultCallback.onResult as the
 * item handler.
 */
public interface RouteItemsCallback {
    /**
     * @param pin   The pin info
     * @param items The loaded items
     */
    public void onItemsLoaded(PinInfo pin, List<RouteItem> items);
}
