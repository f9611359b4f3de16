package com.didi.carmate.common.im.guide;

import com.didi.carmate.microsys.Logger;

/**
 * Tracking of the free-chat guide (BtsIMFreePreTipActivity).
 */
final class ImGuideTracker {

    private ImGuideTracker() {
    }

    /**
     * The guide was closed (by its button or its close mark); role 0 passenger, 1 driver.
     */
    static void trackClose(int role) {
        Logger.trace().newEvent("beat_x_im_free_guide_ck").put("role", role).report();
    }
}
