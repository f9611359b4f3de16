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

    public Map<String, Object> build() {
        return new HashMap<>(attrs);
    }

    private AttrsBuilder put(String key, Object value) {
        if (value != null) {
            attrs.put(key, value);
        }
        return this;
    }
}
