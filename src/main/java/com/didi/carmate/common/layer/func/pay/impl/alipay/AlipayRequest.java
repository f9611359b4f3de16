package com.didi.carmate.common.layer.func.pay.impl.alipay;

import com.didi.carmate.common.layer.func.pay.model.PayRequest;

/**
 * An Alipay payment: payString is the signed order string that the server made (pay_string or
 * preauth_string).
 */
public class AlipayRequest extends PayRequest {

    public String payString;

    public AlipayRequest(int type) {
        super(type);
    }
}
