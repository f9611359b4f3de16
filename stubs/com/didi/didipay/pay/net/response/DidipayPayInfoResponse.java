/*
 * Stand-in for the DiDi Pay cashier SDK's pay info answer (the cashier's first page).
 */
package com.didi.didipay.pay.net.response;

import com.didi.didipay.pay.model.DidipayGetPayInfo;

public class DidipayPayInfoResponse extends DidipayBaseResponse {
    public DidipayGetPayInfo payInfo;
}
