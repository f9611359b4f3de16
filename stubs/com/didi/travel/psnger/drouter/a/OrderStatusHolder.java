/*
 * Stand-in for the passenger travel SDK's order state holder (com.didi.travel.psnger.drouter.a.OrderStatusHolder,
 * an obfuscated package): the order status, the sign-in token and the common request parameters that the
 * order service was given, and whether the app shows a screen.
 */
package com.didi.travel.psnger.drouter.a;

import java.util.HashMap;
import java.util.Map;

public class OrderStatusHolder {
    private static final OrderStatusHolder INSTANCE = new OrderStatusHolder();

    public volatile int orderStatus;
    public volatile int orderSubStatus;
    private volatile String token;
    private final Map<String, Object> baseParams = new HashMap<>();
    private volatile boolean appForeground = true;

    public static OrderStatusHolder getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public synchronized Map<String, Object> getBaseParams() {
        return new HashMap<>(baseParams);
    }

    public synchronized void setBaseParams(Map<String, Object> params) {
        if (params != null) {
            baseParams.putAll(params);
        }
    }

    public boolean isAppForeground() {
        return appForeground;
    }

    public void setAppForeground(boolean foreground) {
        this.appForeground = foreground;
    }
}
