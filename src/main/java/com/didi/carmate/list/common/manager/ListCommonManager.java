/*
 * Eagerly created singleton. requestRefresh posts a new OrderRouteEvents.RefreshEvent through
 * EventBusHelper, so any subscriber to that event is told to reload.
 */
package com.didi.carmate.list.common.manager;

import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.utils.event.EventBusHelper;

/**
 * 列表页公共操作：请求刷新（首页、行程列表按事件刷新）
 */
public final class ListCommonManager {

    private static final ListCommonManager INSTANCE = new ListCommonManager();

    private ListCommonManager() {
    }

    public static ListCommonManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param type 刷新来源（1 车主等待页）
     */
    public void requestRefresh(int type) {
        EventBusHelper.getInstance().post(new OrderRouteEvents.RefreshEvent());
    }
}
