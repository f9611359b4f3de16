// Stand-in for the Swarm launcher (com.didichuxing.swarm.launcher.SwarmLauncher), which starts an
// OSGi framework inside the app. No framework starts in this build: launch only logs, and the
// listener gets no event, so nothing waits on a STARTED that the frame would send.
package com.didichuxing.swarm.launcher;

import android.app.Application;
import android.util.Log;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.FrameworkListener;

import java.util.Map;

public final class SwarmLauncher {

    private static final SwarmLauncher INSTANCE = new SwarmLauncher();

    private SwarmLauncher() {
    }

    public static SwarmLauncher getInstance() {
        return INSTANCE;
    }

    public void launch(Application app, BundleActivator activator, Map<String, String> config,
                       FrameworkListener listener) {
        Log.i("SwarmLauncher", "Swarm frame not started: no OSGi framework in this build");
    }
}
