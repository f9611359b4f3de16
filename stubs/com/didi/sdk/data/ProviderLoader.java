// Stand-in for the Nimble frame's provider lookup (com.didi.sdk.data.ProviderLoader): the first
// provider of a type, from the app's index through com.didichuxing.foundation.spi.ServiceLoader, or
// null.
package com.didi.sdk.data;

import com.didichuxing.foundation.spi.ServiceLoader;

public final class ProviderLoader {

    private ProviderLoader() {
    }

    public static <T> T load(Class<T> type) {
        return ServiceLoader.load(type).get();
    }
}
