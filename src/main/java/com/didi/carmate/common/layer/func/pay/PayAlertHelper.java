package com.didi.carmate.common.layer.func.pay;

import com.didi.carmate.microsys.Logger;

/**
 * Before the alert of a pay channel that can't be chosen now (its status 2) shows.
 */
public final class PayAlertHelper {

    private static long lastAlertTime;

    private PayAlertHelper() {
    }

    /** Notes that a channel alert is about to show. */
    public static void prepare() {
        lastAlertTime = System.currentTimeMillis();
        Logger.get().debug("PayAlertHelper", "pay channel alert");
    }

    /** When the last channel alert showed (ms), 0 before any. */
    public static long getLastAlertTime() {
        return lastAlertTime;
    }
}
