/*
 * Stand-in for the DiDi Pay cashier SDK's pay page presenter, as the pay page calls it.
 */
package com.didi.didipay.pay.presenter;

public interface DidipayPayCallback {
    void onBalanceSwitch(String selected);

    void onAgreementClick(String url);

    void onCloseClick();

    void onPayMethodClick();

    void onDiscountClick();

    void onPayClick();
}
