package com.didi.carmate.common.layer.func.pay.impl.cmb;

import com.didi.carmate.common.layer.func.pay.model.PayRequest;

/**
 * A China Merchants Bank payment: payString is the link of the bank's pay page.
 */
public class CmbPayRequest extends PayRequest {

    public String payString;

    public CmbPayRequest(int type) {
        super(type);
    }
}
