/*
 * Stand-in for the pay-method library's channel helper: the card channels (international credit
 * card 150, credit card 192).
 */
package com.didi.payment.paymethod.open.util;

public final class PayMethodUtil {

    private PayMethodUtil() {
    }

    public static boolean isCreditCardChannel(int channelId) {
        return channelId == 150 || channelId == 192;
    }
}
