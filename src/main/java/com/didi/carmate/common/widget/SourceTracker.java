/*
 * Reports beat_x_profile_ck, the same event name ProfileTrace sends, but with from_source,
 * order_status and invite_status fields instead of the page and role.
 */
package com.didi.carmate.common.widget;

import com.didi.carmate.microsys.Logger;

/**
 * 从页面点头像进入对方主页的埋点, 带进入页面的来源(同 {@link ProfileTrace} 的事件).
 */
public final class SourceTracker {

    private SourceTracker() {
    }

    public static void track(String fromSource, String orderStatus, String inviteStatus) {
        Logger.trace().event("beat_x_profile_ck")
                .add("from_source", fromSource)
                .add("order_status", orderStatus)
                .add("invite_status", inviteStatus)
                .report();
    }
}
