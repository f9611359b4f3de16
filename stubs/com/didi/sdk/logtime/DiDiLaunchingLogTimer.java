/*
 * Stand-in for the maker's launch-time statistics: times named spans of the launch and logs their
 * length; nothing is uploaded.
 */
package com.didi.sdk.logtime;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DiDiLaunchingLogTimer {
    private static final String TAG = "DiDiLaunchingLogTimer";
    private static final DiDiLaunchingLogTimer INSTANCE = new DiDiLaunchingLogTimer();
    private final Map<String, Long> starts = new HashMap<>();

    public static DiDiLaunchingLogTimer get() {
        return INSTANCE;
    }

    public synchronized void methodStart(String name) {
        starts.put(name, SystemClock.uptimeMillis());
    }

    public synchronized void methodEnd(String name) {
        Long start = starts.remove(name);
        if (start != null) {
            Log.d(TAG, name + " " + (SystemClock.uptimeMillis() - start) + "ms");
        }
    }
}
