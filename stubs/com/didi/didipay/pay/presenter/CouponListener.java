/*
 * Stand-in for the DiDi Pay cashier SDK's coupon list listener.
 */
package com.didi.didipay.pay.presenter;

import com.didi.didipay.pay.model.DidipayDiscount;

public interface CouponListener {
    void onLoadMore(int page);

    void onDiscountSelected(DidipayDiscount discount);

    void onBackClick();

    void onUseRuleClick();
}
