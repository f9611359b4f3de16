package com.didi.carmate.common.push20.util;

import com.didi.carmate.common.push20.model.action.BtsTraceAction;
import com.didi.carmate.microsys.Logger;

import java.util.List;

/**
 * Reports that an action of a push 2.0 message ran: code names the action kind ("8" custom
 * action, "10" switch), tag its id; the message's trace_payload goes along.
 */
public final class TraceUtils {

    private TraceUtils() {
    }

    public static void trace(String code, String tag, List<BtsTraceAction> tracePayload) {
        StringBuilder params = new StringBuilder();
        if (tracePayload != null) {
            for (BtsTraceAction action : tracePayload) {
                if (action != null) {
                    params.append(action.key).append('=').append(action.value).append(';');
                }
            }
        }
        Logger.log().info("push20 trace code=" + code + " tag=" + tag + " " + params);
    }
}
