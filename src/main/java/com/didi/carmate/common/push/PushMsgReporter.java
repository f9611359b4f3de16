/*
 * Logs one "beat_x_push_handled" trace event per handled message, with the message class's simple
 * name as its type. Null messages are skipped.
 */
package com.didi.carmate.common.push;

import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.common.push.model.BtsPushMsg;

/**
 * 推送消息被页面处理后上报一次
 */
public final class PushMsgReporter {

    private PushMsgReporter() {
    }

    public static void report(BtsPushMsg msg) {
        if (msg == null) {
            return;
        }
        Logger.trace().newEvent("beat_x_push_handled").put("type", msg.getClass().getSimpleName()).report();
    }
}
