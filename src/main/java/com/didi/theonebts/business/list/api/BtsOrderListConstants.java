/*
 * Declares the callback contracts for order creation and list page state, plus two integer codes,
 * so that callers of the order list service share one set of names.
 */
package com.didi.theonebts.business.list.api;

import androidx.fragment.app.FragmentActivity;

import com.didi.theonebts.business.order.publish.api.BtsPsgCreateOrderInfo;

public interface BtsOrderListConstants {

    // 发单回调监听
    interface OnOrderCreateListener {
        void onOrderCreated(FragmentActivity act, BtsPsgCreateOrderInfo order);

        void onOrderCreateFailed(String msg);
    }

    interface OnStateChangedListener {
        /**
         * Reports whether the list is in the foreground, together with a popup count.
         */
        void onStateChanged(boolean isForeground, int popupCount);
    }

    int CODE_ORDER_LIST = 34;
    int CODE_ROUTE_LIST = 49;
}
