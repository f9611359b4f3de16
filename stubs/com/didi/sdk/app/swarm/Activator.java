// Stand-in for the app's bundle activator of the Swarm (OSGi) frame (com.didi.sdk.app.swarm.Activator)
// and its framework configuration. The frame runs no bundles in this build: start and stop do nothing
// and the configuration is empty.
package com.didi.sdk.app.swarm;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import java.util.Collections;
import java.util.Map;

public class Activator implements BundleActivator {

    public static final Map<String, String> CONFIG = Collections.emptyMap();

    @Override
    public void start(BundleContext context) {
    }

    @Override
    public void stop(BundleContext context) {
    }
}
