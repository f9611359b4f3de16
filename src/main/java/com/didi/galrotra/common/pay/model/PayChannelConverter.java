/*
 * Maps a pay channel number to the prepay payment mode.
 */
package com.didi.galrotra.common.pay.model;

/**
 * 支付渠道与预支付请求的支付方式之间的转换.
 * 支付方式即所选渠道的渠道号(与收银台 BtsOrderPayTypeView.getPaymentMode() 一致), 0 表示未选择.
 */
public final class PayChannelConverter {

    private PayChannelConverter() {
    }

    /**
     * Non-positive channels such as -1 become 0, while 5 stays 5.
     */
    public static int toPaymentMode(int channel) {
        return channel > 0 ? channel : 0;
    }
}
