/*
 * Process-wide EventDispatcher singleton: the JVM initializes the holder class, and so creates the
 * instance, once, on the first get() call.
 */
package com.didi.sdk.app.event;

import com.didi.sdk.event.EventDispatcher;

public class AppEventDispatcher extends EventDispatcher {

    private AppEventDispatcher() {
    }

    public static AppEventDispatcher get() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AppEventDispatcher INSTANCE = new AppEventDispatcher();
    }

}
