/*
 * Fires a trigger at once on the calling thread. The callback's timer stays null unless it was
 * also added to a PageTimer, so its notifyDone then does nothing.
 */
package com.didi.carmate.framework.c;

import com.didi.carmate.framework.page.OpTriggerCallback;

/**
 * 不经页面弹层队列(PageTimer)的弹层触发: 加入即触发.
 */
public final class OpTriggerManager {

    private OpTriggerManager() {
    }

    public static void addTrigger(OpTriggerCallback callback) {
        // A null callback is ignored.
        if (callback != null) {
            callback.onTrigger();
        }
    }
}
