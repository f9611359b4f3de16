/*
 * Stand-in for the wallet's rounded-corner Glide transformation (see the payment SDK's
 * RoundCornerTransformation, which does the drawing).
 */
package com.didi.payment.wallet.china.wallet_old.widget;

import android.content.Context;

import com.didi.sdk.payment.widget.RoundCornerTransformation;

public class RoundCornerTransform extends RoundCornerTransformation {

    public RoundCornerTransform(Context context, int radiusDp) {
        super(context, radiusDp);
    }
}
