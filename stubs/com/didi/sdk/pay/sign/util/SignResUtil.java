/*
 * Stand-in for the pay SDK's sign resources: the title of the card-bound page.
 */
package com.didi.sdk.pay.sign.util;

import com.didi.sdk.payment.R;

public final class SignResUtil {

    private SignResUtil() {
    }

    public static int getTitleResId() {
        return R.string.one_payment_bind_card_success_title;
    }
}
