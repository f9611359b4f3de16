package com.didi.carmate.common.layer.func.pay.model;

import android.os.Handler;

/**
 * What a {@link com.didi.carmate.common.layer.func.pay.PayChannel} gets: type 1 pays, type 2 signs a
 * no-password agreement (signUrl, polled pollingTimes times every pollingInterval seconds).
 */
public class PayRequest {

    /** Told of the channel's answer. */
    public interface PayCallback {
        void onPayResult(PayResult result);
    }

    public final int type;
    public int bizType;
    public PayCallback payCallback;
    public Handler payHandler;
    public int pollingTimes;
    public int pollingInterval;
    public String signUrl;
    public String downloadUrl;
    public String appId;

    public PayRequest(int type) {
        this.type = type;
    }
}
