/*
 * Collects component attributes in a map through chained setters, each storing a fixed key such as
 * "order_id" or "psg_id". Several methods are aliases of others, and build hands out a copy of the
 * map.
 */
package com.didi.carmate.common.push20.handle;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the attributes of a BtsPushComponent (getAttrs), which push 2.0 conditions are matched
 * against. Null values are left out.
 */
public class AttrsBuilder {

    private final Map<String, Object> attrs = new HashMap<>();

    public AttrsBuilder setOrderId(String orderId) {
        return put("order_id", orderId);
    }

    public AttrsBuilder setRouteId(String routeId) {
        return put("route_id", routeId);
    }

    public AttrsBuilder setStatus(Object status) {
        return put("status", status);
    }

    public AttrsBuilder setCount(Object count) {
        return put("count", count);
    }

    /**
     * The list tag of a list page.
     */
    public AttrsBuilder add(String tag) {
        return put("tag", tag);
    }

    public AttrsBuilder putOrderId(String orderId) {
        return setOrderId(orderId);
    }

    public AttrsBuilder putStatus(Object status) {
        return setStatus(status);
    }

    public AttrsBuilder putPsgId(String psgId) {
        return put("psg_id", psgId);
    }

    public AttrsBuilder putDetailId(String detailId) {
        return put("detail_id", detailId);
    }

    public AttrsBuilder putTripId(String tripId) {
        return put("trip_id", tripId);
    }

    public AttrsBuilder putCityId(Object cityId) {
        return put("city_id", cityId);
    }

    public AttrsBuilder putState(Object state) {
        return put("state", state);
    }

    public Map<String, Object> build() {
        // Returns a copy, so later calls on the builder do not change maps already built.
        return new HashMap<>(attrs);
    }

    private AttrsBuilder put(String key, Object value) {
        // A null value is skipped and leaves any earlier value for the key in place; a non-null
        // value overwrites it.
        if (value != null) {
            attrs.put(key, value);
        }
        return this;
    }
}
