/*
 * Sends one beat_x_mis trace event per call, keyed by the footer info's mk_id and tagged with the
 * given type. A null info reports nothing.
 */
package com.didi.carmate.common.operation.report;

import com.didi.carmate.list.a.model.BtsListFooterInfo;
import com.didi.carmate.microsys.Logger;

/**
 * 营销位曝光/点击上报（type：1 点击，2 曝光）
 */
public final class MisReporter {

    private MisReporter() {
    }

    public static void reportToMis(BtsListFooterInfo info, int type) {
        if (info == null) {
            return;
        }
        Logger.trace().newEvent("beat_x_mis").put("mk_id", info.getMkId()).put("type", type).report();
    }
}
