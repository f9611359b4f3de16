/*
 * Filters out repeated order push messages by keeping the last message seen for each key and
 * reporting whether a new one changes the order state. RegionInfo messages are keyed by name and
 * BtsOrderStatusChangedMsg by orderId. Both share one map, so a message of one shape can be
 * compared with a stored message of the other. isNewOrChanged stores each keyed message and asks
 * isSameOrderState to compare it with the one before; removeOrder forgets a key.
 */
package com.didi.galrotra.common.utils.login;

import android.text.TextUtils;

import com.didi.carmate.common.model.order.RegionInfo;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * 按订单过滤状态未变化的重复消息
 */
public class OrderMsgFilter {

    private static OrderMsgFilter instance;

    private OrderMsgFilter() {

    }

    public static OrderMsgFilter getInstance() {
        if (instance == null) {
            instance = new OrderMsgFilter();
        }
        return instance;
    }

    /**
     * Latest message per key, kept whether or not its state changed; an entry stays until
     * removeOrder drops it.
     */
    public Map<String, Object> orderMap = new HashMap<>();

    public boolean isNewOrChanged(Object msg) {
        boolean result = false;
        String key = "";
        if (msg instanceof RegionInfo) {
            RegionInfo msgData = (RegionInfo) msg;
            key = msgData.name;
        }
        if (msg instanceof BtsOrderStatusChangedMsg) {
            BtsOrderStatusChangedMsg btsOrderStatusChangedMsg = (BtsOrderStatusChangedMsg) msg;
            key = btsOrderStatusChangedMsg.orderId;
        }
        // Messages of other types, or with a null or empty key, are reported as unchanged and are
        // not stored.
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        // The first message for a key counts as new. A repeat replaces the stored message even
        // when unchanged, so the next comparison is against the most recent one.
        if (!orderMap.containsKey(key)) {
            orderMap.put(key, msg);
            result = true;
        } else {
            Object msgtemp = orderMap.get(key);
            orderMap.put(key, msg);
            result = !isSameOrderState(msgtemp, msg);
        }
        return result;
    }

    public void removeOrder(String key){
        if (!TextUtils.isEmpty(key)) {
            orderMap.remove(key);
        }
    }

    public boolean isSameOrderState(Object msg1, Object msg2) {
        boolean result = false;
        BtsOrderStatusChangedMsg orderMsg = null;
        // Nulls or unrecognised types never compare as equal, which makes isNewOrChanged report a
        // change.
        if (msg1 == null || msg2 == null
                || !(msg1 instanceof RegionInfo || msg1 instanceof BtsOrderStatusChangedMsg)
                || !(msg2 instanceof RegionInfo || msg2 instanceof BtsOrderStatusChangedMsg)) {
            return result;
        }
        if (msg1 instanceof RegionInfo && msg2 instanceof RegionInfo) {
            result = ((RegionInfo) msg1).type == ((RegionInfo) msg2).type
                    && ((RegionInfo) msg1).status == ((RegionInfo) msg2).status;
        } else if (msg1 instanceof BtsOrderStatusChangedMsg && msg2 instanceof BtsOrderStatusChangedMsg) {
            // Two order messages match only when userRole, show and the raw orderNewStatus are all
            // equal.
            result = ((BtsOrderStatusChangedMsg) msg1).userRole == ((BtsOrderStatusChangedMsg) msg2).userRole
                    && ((BtsOrderStatusChangedMsg) msg1).show == ((BtsOrderStatusChangedMsg) msg2).show
                    && ((BtsOrderStatusChangedMsg) msg1).orderNewStatus
                    == ((BtsOrderStatusChangedMsg) msg2).orderNewStatus;
        } else {
            RegionInfo regionInfo = null;
            if (msg1 instanceof RegionInfo && msg2 instanceof BtsOrderStatusChangedMsg) {
                regionInfo = (RegionInfo) msg1;
                orderMsg = (BtsOrderStatusChangedMsg) msg2;
            }
            if (msg2 instanceof RegionInfo && msg1 instanceof BtsOrderStatusChangedMsg) {
                regionInfo = (RegionInfo) msg2;
                orderMsg = (BtsOrderStatusChangedMsg) msg1;
            }
            // For a mixed pair the order status is first normalised with its role and then matched
            // to the region status: 1 pairs with 0, 2 with 21 or 23, 3 with 22; for example status
            // 4 with role 0 normalises to 6 and matches none.
            int orderNewStatus = OrderStatusUtils.normalizeStatus(orderMsg.orderNewStatus, orderMsg.userRole);

            // Any other region status leaves result false, so the pair counts as changed.
            switch (regionInfo.status) {
                case 1:
                    result = orderNewStatus == 0;
                    break;
                case 2:
                    result = orderNewStatus == 21
                            || orderNewStatus == 23;
                    break;
                case 3:
                    result = orderNewStatus == 22;
                    break;

            }
        }
        return result;

    }
}
