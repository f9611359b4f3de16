/*
 * Stand-in for the payment SDK's cashier dialog (com.didi.sdk.pay.cashier.view.PayDialogFragment):
 * only the result callback that its callers hand over.
 */
package com.didi.sdk.pay.cashier.view;

public class PayDialogFragment {

    public interface CompleteCallback {
        void onSuccess();

        void onFail();

        void onNetError();
    }
}
