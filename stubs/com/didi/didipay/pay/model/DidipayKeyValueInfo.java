/*
 * Stand-in for the DiDi Pay cashier SDK's model DidipayKeyValueInfo (the cashier server's answer, read with Gson).
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

public class DidipayKeyValueInfo implements Serializable {
    public String title;
    public String desc;
    /** "1" for a marketing row, shown darker. */
    public String type;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isMarketType() {
        return "1".equals(type);
    }
}
