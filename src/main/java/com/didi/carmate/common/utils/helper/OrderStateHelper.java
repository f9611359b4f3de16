package com.didi.carmate.common.utils.helper;

import com.didi.galrotra.common.utils.login.OrderStatusUtils;

/**
 * 订单状态换算：推送里的原始 order_status 按角色规范成页面比较用的状态
 * （0/10/11/12/21/22/23/99 原样，3/4/5 依角色成 3 或 6，其余 -1）。
 */
public final class OrderStateHelper {

    private OrderStateHelper() {
    }

    /**
     * @param status 原始订单状态
     * @param role   0 乘客，1 车主
     */
    public static int computeState(int status, int role) {
        return OrderStatusUtils.normalizeStatus(status, role);
    }
}
