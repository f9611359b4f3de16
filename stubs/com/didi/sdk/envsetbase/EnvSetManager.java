// Stand-in for the SDK's environment switcher (com.didi.sdk.envsetbase.EnvSetManager), which lets a
// test build pick its backend environment. This build has one environment (the local backend), so
// init only keeps the application context.
package com.didi.sdk.envsetbase;

import android.content.Context;

public final class EnvSetManager {

    private static Context appContext;

    private EnvSetManager() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
