package com.didi.sdk.app.delegate;

import android.app.Application;

/**
 * Optional hooks around incubator loading. NimbleApplicationDelegate looks one up through
 * ServiceLoader when the Swarm frame has started: beforeLoad runs before the incubators are
 * loaded, afterLoad once they all are.
 */
public interface IncubatorLoadCallback {

    void beforeLoad(Application app);

    void afterLoad(Application app);
}
