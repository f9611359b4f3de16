/*
 * Singleton that keeps the current pay type for tracking, starting at 1.
 */
package com.didi.didipay.pay.util;

import android.content.Context;

/**
 * 当前支付方式 for tracking: 1 plain pay, 2 pay with signing.
 */
public final class PayTypeTracker {

    private static final PayTypeTracker INSTANCE = new PayTypeTracker();
    private int payType = 1;

    private PayTypeTracker() {
    }

    /**
     * The context is ignored; every call returns the same instance.
     */
    public static PayTypeTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void setPayType(int payType) {
        this.payType = payType;
        // Each change is also stored as the global tracking field pay_type.
        OmegaUtils.putGlobal("pay_type", payType);
    }

    public int getPayType() {
        return payType;
    }
}
