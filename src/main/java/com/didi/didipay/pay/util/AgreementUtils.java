package com.didi.didipay.pay.util;

import android.content.Context;

import com.didi.didipay.R;

/**
 * 免密支付协议: the text of the agreement link under the sign switch.
 */
public final class AgreementUtils {

    private AgreementUtils() {
    }

    public static String getAgreementText(Context context) {
        return context.getString(R.string.didipay_agreement_text);
    }
}
