package com.didi.carmate.gear;

/**
 * Which app the carpool module runs in: 1 inside the One host app (this build), 2 in the
 * standalone carpool app.
 */
public final class GearConfig {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_BLORD = 2;

    /** Debug build: extra checks and toasts for developers. */
    public static boolean debug = false;

    /** The same flag, under the name that the dynamic container reads. */
    public static boolean isDebug = debug;

    /** The same flag, under the name that the safety ball reads. */
    public static final boolean DEBUG = false;

    private GearConfig() {
    }

    public static int getType() {
        return TYPE_ONE;
    }

    /** The same as getType, under the name that the novice guide reads. */
    public static int getAppType() {
        return getType();
    }

    /** The same as getType, under the name that the navigation menu reads. */
    public static int getMode() {
        return getType();
    }
}
