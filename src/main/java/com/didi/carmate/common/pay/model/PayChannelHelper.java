package com.didi.carmate.common.pay.model;

/**
 * Pay channels of the cashier (1 balance, 2 WeChat, 3 Alipay, 4 credit card...) and the pay mode
 * that the prepay request sends for them (select_channel).
 */
public final class PayChannelHelper {

    /** No channel chosen. */
    public static final int PAYMENT_NONE = 0;

    private PayChannelHelper() {
    }

    /** The prepay's select_channel of the channel: its own number, PAYMENT_NONE for none or an unknown one. */
    public static int getPaymentMode(int channel) {
        return channel > 0 ? channel : PAYMENT_NONE;
    }
}
