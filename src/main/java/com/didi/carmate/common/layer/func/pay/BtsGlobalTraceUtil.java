package com.didi.carmate.common.layer.func.pay;

import com.didi.carmate.microsys.Logger;

/**
 * Trace points of the pay flow (analytics): written to the log only.
 */
public final class BtsGlobalTraceUtil {

    private BtsGlobalTraceUtil() {
    }

    /** The user opens the coupon picker from the cashier. */
    public static void traceCouponSelect() {
        Logger.get().debug("BtsGlobalTraceUtil", "beat_p_pay_coupon_ck");
    }
}
