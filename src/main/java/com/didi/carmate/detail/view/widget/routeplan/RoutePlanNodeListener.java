package com.didi.carmate.detail.view.widget.routeplan;

import com.didi.carmate.common.model.BtsUserAction;

/**
 * 行程计划节点上的交互回调.
 */
public interface RoutePlanNodeListener {

    /** 点击了节点的操作按钮. */
    void onActionClick(String orderId, String carpoolId, BtsUserAction action);
}
