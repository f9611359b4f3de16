/*
 * Stand-in for the pay SDK's payment component (com.didi.sdk.pay.IPaymentComponent): the side bar
 * opens the wallet through it. PaymentComponent is its provider in the SPI index.
 */
package com.didi.sdk.pay;

import android.app.Activity;

public interface IPaymentComponent {

    void handleWalletPage(Activity activity);
}
