package com.didi.carmate.common.layer.biz.cashier;

import android.content.Context;

import com.didi.carmate.common.net.model.BtsBaseObject;

/**
 * Pays an order through the Cashier for a page that hears the result as success, cancel or failure.
 */
public final class BtsCashierHelper {

    private BtsCashierHelper() {
    }

    public interface CashierHost {
        void onSuccess(String result);

        void onCancel();

        /** True when the host handled the failure. */
        boolean onFailed(BtsBaseObject result);
    }

    public static void startPay(Context context, String orderId, int type, String extraParams, final CashierHost host) {
        Cashier.pay(context, orderId, type, extraParams, new Cashier.CashierHost() {
            @Override
            public void onPaySuccess(String scheme) {
                host.onSuccess(scheme);
            }

            @Override
            public void onPayCancel() {
                host.onCancel();
            }

            @Override
            public boolean onPayError(BtsBaseObject info) {
                return host.onFailed(info);
            }
        });
    }
}
