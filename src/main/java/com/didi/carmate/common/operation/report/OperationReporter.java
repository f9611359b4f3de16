/*
 * Sends one beat_x_mis trace event per call with the op item's mk_id and the given type. A null
 * item is skipped, so no event goes out.
 */
package com.didi.carmate.common.operation.report;

import com.didi.carmate.microsys.Logger;
import com.didi.theonebts.operation.base.BtsOpItem;

/**
 * 运营位（营销角标、H5、banner）曝光/点击上报（type：1 点击，2 曝光）
 */
public final class OperationReporter {

    private OperationReporter() {
    }

    public static void reportToMis(BtsOpItem item, int type) {
        if (item == null) {
            return;
        }
        Logger.trace().newEvent("beat_x_mis").put("mk_id", item.getMkId()).put("type", type).report();
    }
}
