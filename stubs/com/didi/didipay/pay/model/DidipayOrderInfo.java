/*
 * Stand-in for the DiDi Pay cashier SDK's model DidipayOrderInfo (the cashier server's answer, read with Gson).
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

public class DidipayOrderInfo implements Serializable {
    public String body;
    public String out_trade_no;
}
