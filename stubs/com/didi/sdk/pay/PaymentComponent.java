/*
 * Stand-in for the pay SDK's payment component (com.didi.sdk.pay.PaymentComponent), the
 * IPaymentComponent provider of the SPI index. The wallet page is the tree's own (the payment
 * wallet, com.didi.payment.wallet.china.wallet_old.view.WalletActivity, which opens the sign list).
 */
package com.didi.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.didi.payment.wallet.china.wallet_old.view.WalletActivity;

public class PaymentComponent implements IPaymentComponent {

    @Override
    public void handleWalletPage(Activity activity) {
        activity.startActivity(new Intent(activity, WalletActivity.class));
    }
}
