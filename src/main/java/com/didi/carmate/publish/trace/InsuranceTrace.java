/*
 * Reports show and click events of the publish page's insurance bar, each tagged with the bar
 * type, and the click also with ck_op. Both methods check traceService first and report nothing
 * when it is null.
 */
package com.didi.carmate.publish.trace;

import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * 发布页保险条埋点：展示与点击，type 为保险条类型（1、2，其余为 0）
 */
public final class InsuranceTrace {

    private InsuranceTrace() {
    }

    public static void trackShow(int type, TraceService traceService) {
        if (traceService != null) {
            traceService.event("beat_p_trip_insurance_sw").add("type", type).report();
        }
    }

    /** ckOp：整条点击为 "3"，文案内链接点击为链接中的 ck_op */
    public static void trackClick(int type, String ckOp, TraceService traceService) {
        if (traceService != null) {
            traceService.event("beat_p_trip_insurance_ck").add("type", type).add("ck_op", ckOp).report();
        }
    }
}
