/*
 * Stand-in for the SDK's shake-to-call detector (com.didi.sdk.shake.ShakeHelper): it only keeps
 * whether it was started; no sensor is read.
 */
package com.didi.sdk.shake;

import android.content.Context;

public class ShakeHelper {

    private static ShakeHelper instance;
    private boolean started;

    private ShakeHelper() {
    }

    public static synchronized ShakeHelper getIntance(Context context) {
        if (instance == null) {
            instance = new ShakeHelper();
        }
        return instance;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
