/*
 * Stand-in for the maker's SPI helper (com.didi.sdk.spi.AbstractDelegateManager): a manager of the
 * delegates that the service-provider lookup registers for one interface.
 */
package com.didi.sdk.spi;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Collection;

public abstract class AbstractDelegateManager<T> {

    /** Adds every registered provider of the interface to the collection. */
    protected void loadDelegates(Class<T> type, Collection<T> delegates) {
        for (T delegate : ServiceLoader.load(type)) {
            if (delegate != null) {
                delegates.add(delegate);
            }
        }
    }
}
