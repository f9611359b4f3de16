/*
 * Stand-in for the face-check SDK's settings (com.didi.sdk.dface.net): the debug switch.
 */
package com.didi.sdk.dface.net;

public class DFaceConfig {

    private static boolean debug;

    public static void setDebugMode() {
        debug = true;
    }

    public static boolean isDebugMode() {
        return debug;
    }
}
