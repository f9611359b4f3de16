// Stand-in for the Nimble frame's incubator loader (com.didi.sdk.data.NimbleLoader). Incubators are
// business modules that the frame would load by name; this build loads none and says so in the log.
package com.didi.sdk.data;

import android.app.Application;
import android.util.Log;

public final class NimbleLoader {

    private static final NimbleLoader INSTANCE = new NimbleLoader();

    private NimbleLoader() {
    }

    public static NimbleLoader getInstance() {
        return INSTANCE;
    }

    public void load(String name, Application app) {
        Log.i("NimbleLoader", "incubator " + name + " not loaded: no incubators in this build");
    }
}
