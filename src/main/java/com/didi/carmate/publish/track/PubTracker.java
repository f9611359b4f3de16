/*
 * Reports one page show event when called, with no fields and no trace service attached.
 */
package com.didi.carmate.publish.track;

import com.didi.carmate.microsys.Logger;

public final class PubTracker {

    private PubTracker() {
    }

    public static void trackPageShow() {
        Logger.tracker().event("beat_d_pub_sw").report();
    }
}
