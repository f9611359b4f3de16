package com.didi.carmate.common.layer.biz.cashier;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.layer.biz.cashier.model.BtsPayInfo;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.pay.model.BtsPrePayParam;
import com.didi.carmate.common.utils.ActivityUtils;
import com.google.gson.Gson;

/**
 * Pays an order that asks for a payment before it stands: the cashier of the page (BtsCashierController)
 * fetches the order's pay info and shows the cashier; its end goes to the host.
 */
public final class Cashier {

    private Cashier() {
    }

    public interface CashierHost {
        void onPaySuccess(String scheme);

        void onPayCancel();

        /** True when the host handled the error. */
        boolean onPayError(BtsBaseObject info);
    }

    /**
     * Pays with the pay info the server already answered (an added price): the cashier shows it as given.
     */
    public static void start(Context context, com.didi.carmate.common.pay.model.BtsPayInfo info, CashierHost host) {
        BtsCashierController controller = controller(context, host);
        if (controller != null) {
            Gson gson = new Gson();
            controller.prepareByPayInfo(gson.fromJson(gson.toJson(info), BtsPayInfo.class));
        }
    }

    public static void pay(Context context, String orderId, int type, String extraParams, final CashierHost host) {
        BtsCashierController controller = controller(context, host);
        if (controller != null) {
            controller.prepareOrder(orderId, type, extraParams);
        }
    }

    private static BtsCashierController controller(Context context, final CashierHost host) {
        FragmentActivity activity = ActivityUtils.getFragmentActivity(context);
        if (activity == null) {
            return null;
        }
        return new BtsCashierController(activity, new CashierContract.CashierHost() {
            @Override
            public void onPaySuccess(BtsPayInfo payInfo) {
                host.onPaySuccess(null);
            }

            @Override
            public void onPayFail() {
                host.onPayCancel();
            }

            @Override
            public boolean onPrePayError(BtsPrePayParam errData) {
                return host.onPayError(errData);
            }
        });
    }
}
