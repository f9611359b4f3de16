package com.didi.didipay.pay.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 金额格式: the amount the server sends (in yuan) with two decimals; other text stays as it is.
 */
public final class AmountFormatter {

    private AmountFormatter() {
    }

    public static String format(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        try {
            return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
