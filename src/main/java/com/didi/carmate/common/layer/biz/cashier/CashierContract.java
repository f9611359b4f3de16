package com.didi.carmate.common.layer.biz.cashier;

import com.didi.carmate.common.layer.biz.cashier.model.BtsPayInfo;
import com.didi.carmate.common.pay.model.BtsPrePayParam;

/**
 * Between the cashier controller, the page that hosts it and the cashier panel.
 */
interface CashierContract {

    /** The page that asked for the payment. */
    interface CashierHost {

        /** The server confirmed the payment. */
        void onPaySuccess(BtsPayInfo payInfo);

        /** The payment failed or was closed unpaid. */
        void onPayFail();

        /** The server refused the prepay; true when the host handled it (no error dialog then). */
        boolean onPrePayError(BtsPrePayParam errData);
    }

    /** What the cashier panel tells the controller. */
    interface CashierCallback {

        void onCashierAction(int type);

        void onCashierHide();

        void onCashierShown();

        void onCashierDismissed();
    }
}
