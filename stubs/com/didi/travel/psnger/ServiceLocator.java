/*
 * Stand-in for the passenger travel SDK's service registry (com.didi.travel.psnger.ServiceLocator): the host
 * registers its services by name; the order service is there from the start.
 */
package com.didi.travel.psnger;

import com.didi.travel.psnger.core.order.OrderManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        SERVICES.put("order", new OrderManager());
    }

    public static void register(String name, Object service) {
        SERVICES.put(name, service);
    }

    public static Object getService(String name) {
        return SERVICES.get(name);
    }
}
