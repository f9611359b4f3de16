package com.didi.carmate.common.layer.biz.cashier.view;

/**
 * What the user does on the cashier panel. The panel views call the short names (onClose, onPay,
 * onDiscountSelected...), which lead to the cashier's own callbacks.
 */
public interface BtsPayActionListener {

    /** Load the pay info again, with or without the loading dialog. */
    void onCashierRefresh(boolean loading);

    /** Pay with the chosen way; extra is what the password check gave ("" without one). */
    void onPayWayChecked(int payWay, String extra, String realPrice, int channelCount);

    void onCashierClose();

    /** Open the coupon picker at url for the order. */
    void onSelectCoupon(String orderId, String url);

    void onCashierResult(int code, String extra);

    default void onClose() {
        onCashierClose();
    }

    default void onPay(int payWay, String extra, String realPrice, int channelCount) {
        onPayWayChecked(payWay, extra, realPrice, channelCount);
    }

    /** Another pay way was chosen: the pay info is loaded again for it. */
    default void onPayTypeSelected(int payWay) {
        onCashierRefresh(false);
    }

    default void onDiscountSelected(String orderId, String url) {
        onSelectCoupon(orderId, url);
    }

    default void onLoading(boolean show) {
    }
}
