/*
 * Gson model for a passenger polling response: order info, match info and the next tick value,
 * reported as type 8.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.utils.BtsParseUtil;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.google.gson.annotations.SerializedName;

public class BtsListAPsgLoopModel extends BtsListBaseObject {

    /**
     * Returns -1 when there is no order info, keeping "no order" separate from an unparsable
     * status.
     */
    public int getOrderStatus() {
        if (orderInfo == null) {
            return -1;
        }
        // 解析订单状态，失败时取 0
        return BtsParseUtil.parseInt(orderInfo.status, 0);
    }

    @SerializedName("order_info")
    public BtsListTripInfo orderInfo;

    @SerializedName("match_info")
    public BtsListAPsgPageModel.BtsMatchInfo matchInfo;

    @SerializedName("next_tick")
    public int nextTick;

    @Override
    public int getType() {
        return 8;
    }
}
