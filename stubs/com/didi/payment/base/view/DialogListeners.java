/*
 * Stand-in for the payment base library's dialog listeners.
 */
package com.didi.payment.base.view;

public final class DialogListeners {

    private DialogListeners() {
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnChoiceListener {
        void onPositive();

        void onNegative();
    }
}
