/*
 * Stand-in for the payment SDK's cashier dialogs (com.didi.sdk.pay.cashier.PayDialogFacade): there is no
 * payment account here, so a verification (e.g. of a bank card) never succeeds: the callback is told
 * onFail at once.
 */
package com.didi.sdk.pay.cashier;

import androidx.fragment.app.FragmentManager;

import com.didi.sdk.pay.cashier.view.PayDialogFragment;

public class PayDialogFacade {

    public static void showVerifyDialog(FragmentManager fm, int verifyType, PayDialogFragment.CompleteCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }
}
