package com.didi.carmate.common;

/**
 * Whether the in-app navigation is on for carpool trips, and whether a navigation runs now (so
 * that floating cards stay out of its way).
 */
public final class NaviSwitch {

    private static volatile boolean naviActive;

    private NaviSwitch() {
    }

    /** The in-app navigation is offered: it is a device service this build does not have. */
    public static boolean isOn() {
        return false;
    }

    public static boolean isNaviActive() {
        return naviActive;
    }

    public static void setNaviActive(boolean active) {
        naviActive = active;
    }
}
