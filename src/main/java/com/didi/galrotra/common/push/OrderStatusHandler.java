/*
 * Callback that PushManager2 runs for each order status change push that passes its foreground,
 * type and content checks.
 */
package com.didi.galrotra.common.push;

import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;

public interface OrderStatusHandler {

    void handleOrderStatusChanged(BtsOrderStatusChangedMsg msg);

}
