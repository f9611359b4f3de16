/*
 * Stand-in for the function base library's service lookup (com.didi.function.base.util.ServiceUtil): the
 * cached instance if there is one, else the first provider of the app's SPI index, else (for a concrete
 * class) a new instance of the class itself.
 */
package com.didi.function.base.util;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.lang.reflect.Modifier;

public class ServiceUtil {

    public static <T> T getService(Class<T> cls, T cached) {
        if (cached != null) {
            return cached;
        }
        T service = ServiceLoader.load(cls).get();
        if (service == null && !cls.isInterface() && !Modifier.isAbstract(cls.getModifiers())) {
            try {
                service = cls.newInstance();
            } catch (Exception ignored) {
            }
        }
        return service;
    }
}
