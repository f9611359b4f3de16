/*
 * Reports one page show event when called, with no fields and no trace service attached.
 */
package com.didi.carmate.publish.track;

import com.didi.carmate.microsys.Logger;

public final class PubTrackPage {

    private PubTrackPage() {
    }

    public static void onPageCreate() {
        Logger.tracker().event("beat_p_pub_sw").report();
    }
}
