// Stand-in for the maker's service-loading library's factory (com.didichuxing.foundation.service.ServiceFactory).
// Like this package's ServiceLoader it has no index of its own: load(X.class) gives the providers that
// com.didichuxing.foundation.spi.ServiceLoader finds for X.
package com.didichuxing.foundation.service;

public final class ServiceFactory {

    private ServiceFactory() {
    }

    public static <S> Iterable<S> load(Class<S> service) {
        return com.didichuxing.foundation.spi.ServiceLoader.load(service);
    }
}
