package com.didi.carmate.publish.psnger;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.publish.PublishManager;
import com.didi.carmate.publish.psnger.model.BtsPubPsngerCreateOrderInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the page of an order just created (the scheme of the answer, else the order's waiting list)
 * and closes the publish page.
 */
public final class PsngerOrderHelper {

    private PsngerOrderHelper() {
    }

    public static void openOrderPage(Context context, BtsPubPsngerCreateOrderInfo data) {
        if (!TextUtils.isEmpty(data.scheme)) {
            Dispatcher.getInstance().dispatch(context, data.scheme);
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put("orderid", data.orderInfo.orderId);
            param.put("is_cross_city", data.orderInfo.fromAreaId != data.orderInfo.toAreaId ? 1 : 0);
            param.put("page_source", 49);
            Dispatcher.getInstance().dispatch(context, "/beatles/passenger_waitlist", param);
        }
        PublishManager.getInstance().dispatchFinish(true);
    }
}
