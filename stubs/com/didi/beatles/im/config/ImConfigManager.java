/*
 * Stand-in for the IM SDK's config (com.didi.beatles.im.config.ImConfigManager): IM is switched on.
 */
package com.didi.beatles.im.config;

public final class ImConfigManager {

    private static final ImConfigManager INSTANCE = new ImConfigManager();

    public static ImConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isOpen() {
        return true;
    }
}
