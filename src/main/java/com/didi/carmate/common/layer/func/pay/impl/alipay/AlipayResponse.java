package com.didi.carmate.common.layer.func.pay.impl.alipay;

/**
 * What the Alipay SDK answered, as it answered it: "resultStatus={..};memo={..};result={..}".
 */
public class AlipayResponse {

    public String rawResult;

    public AlipayResponse(String rawResult) {
        this.rawResult = rawResult;
    }
}
