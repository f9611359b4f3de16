/*
 * Stand-in for the DiDi Pay cashier SDK's model AgreementDiscountInfo (the cashier server's answer, read with Gson).
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

public class AgreementDiscountInfo implements Serializable {
    public String display_type;
    public String discount_info;

    public boolean showDiscount() {
        return "1".equals(display_type);
    }
}
