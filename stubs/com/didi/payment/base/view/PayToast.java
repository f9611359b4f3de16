/*
 * Stand-in for the payment base library's toast.
 */
package com.didi.payment.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class PayToast {

    private PayToast() {
    }

    public static void show(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
