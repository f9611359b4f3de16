/*
 * Stand-in for the DiDi Pay cashier SDK's model DidipayCouponInfo (the cashier server's answer, read with Gson).
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;
import java.util.List;

public class DidipayCouponInfo implements Serializable {
    public List<DidipayDiscount> discount_list;
    /** "1" on the last page. */
    public String is_last_page;
}
