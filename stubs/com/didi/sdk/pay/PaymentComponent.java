/*
 * Stand-in for the pay SDK's payment component (com.didi.sdk.pay.PaymentComponent), the
 * IPaymentComponent provider of the SPI index. The wallet is a page of the payment service, which
 * this build lacks, so handleWalletPage opens nothing.
 */
package com.didi.sdk.pay;

import android.app.Activity;

public class PaymentComponent implements IPaymentComponent {

    @Override
    public void handleWalletPage(Activity activity) {
    }
}
