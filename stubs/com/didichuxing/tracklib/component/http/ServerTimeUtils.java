/*
 * Stand-in for the driving-safety SDK's server clock (com.didichuxing.tracklib.component.http.ServerTimeUtils):
 * the device clock plus the offset last learnt from a server answer (none here).
 */
package com.didichuxing.tracklib.component.http;

public class ServerTimeUtils {
    private static volatile long offset;

    public static void setServerTime(long serverMillis) {
        offset = serverMillis - System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }
}
