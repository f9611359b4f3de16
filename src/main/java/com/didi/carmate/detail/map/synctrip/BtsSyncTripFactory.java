/*
 * Static-only factory that builds a b_2 from the context, map, order id and user id; the private
 * constructor blocks instances.
 */
package com.didi.carmate.detail.map.synctrip;

import android.content.Context;

import com.didi.carmate.detail.net.model.BtsMapInfo;
import com.didi.common.map.Map;
import com.didi.map.synctrip.sdk.b_2;

/**
 * 乘客侧司乘同显服务
 */
public final class BtsSyncTripFactory {

    private BtsSyncTripFactory() {
    }

    public static b_2 create(Context context, Map map, String orderId, String userId, BtsMapInfo mapInfo) {
        return new b_2(context, map, orderId, userId);
    }
}
