/*
 * View contract for the coupon list page, which takes the coupon info to show and a listener for
 * its actions.
 */
package com.didi.didipay.pay.view;

import com.didi.didipay.pay.model.DidipayCouponInfo;
import com.didi.didipay.pay.page.PageView;
import com.didi.didipay.pay.presenter.CouponListener;

/**
 * 优惠券列表页.
 */
public interface CouponView extends PageView {

    void setCouponInfo(DidipayCouponInfo couponInfo);

    void setListener(CouponListener listener);
}
