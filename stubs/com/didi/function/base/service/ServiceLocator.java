/*
 * Stand-in for the function base library's service lookup (com.didi.function.base.service.ServiceLocator): the
 * cached instance, else the first provider of the app's SPI index, else (a concrete class) a new instance.
 */
package com.didi.function.base.service;

import com.didi.function.base.util.ServiceUtil;

public class ServiceLocator {

    public static <T> T obtain(Class<T> cls, T cached) {
        return ServiceUtil.getService(cls, cached);
    }

    public static <T> T get(Class<T> cls) {
        return ServiceUtil.getService(cls, null);
    }
}
