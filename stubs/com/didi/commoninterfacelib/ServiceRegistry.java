// Stand-in for the common interface library's service registry
// (com.didi.commoninterfacelib.ServiceRegistry). It keeps no registry of its own: getServices(X.class)
// iterates the providers that com.didichuxing.foundation.spi.ServiceLoader finds for X.
package com.didi.commoninterfacelib;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Iterator;

public final class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public <S> Iterator<S> getServices(Class<S> service) {
        return ServiceLoader.load(service).iterator();
    }
}
