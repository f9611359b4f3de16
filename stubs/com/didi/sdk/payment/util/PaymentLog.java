/*
 * Stand-in for the payment SDK's log: lines go to the Android log.
 */
package com.didi.sdk.payment.util;

import android.util.Log;

public final class PaymentLog {

    private PaymentLog() {
    }

    public static void log(String tag, String msg) {
        Log.d("Payment", tag + ": " + msg);
    }
}
