package com.didi.carmate.common.layer.func.loading;

import android.os.SystemClock;

import com.didi.carmate.microsys.Logger;

/**
 * Times how long a page takes from its start until the user acts (start, then stop logs the span once).
 */
public class LoadingLayer {

    private final int type;
    private long startTime;

    public LoadingLayer(int type) {
        this.type = type;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startTime > 0) {
            Logger.get().info("LoadingLayer", "type=" + type + " " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            startTime = 0;
        }
    }
}
