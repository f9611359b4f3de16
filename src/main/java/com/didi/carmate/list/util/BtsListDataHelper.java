/*
 * Process-wide holder for the latest list of cards. Every write method ends by clearing the list
 * and copying the given cards in, so the newest call replaces whatever was there.
 */
package com.didi.carmate.list.util;

import com.didi.carmate.list.common.model.ListItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近一次列表的卡片（供从列表进入的页面查看）
 */
public final class BtsListDataHelper {

    private static final BtsListDataHelper INSTANCE = new BtsListDataHelper();

    private final List<ListItemModel> items = new ArrayList<>();

    public static BtsListDataHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Both writing methods lock the same instance, and the other writers delegate to them. So two
     * concurrent writes cannot interleave their clear and copy steps.
     */
    public synchronized void update(List<ListItemModel> list) {
        items.clear();
        items.addAll(list);
    }

    /** 车主某条路线的订单卡片：整页 */
    public synchronized void cacheList(List<? extends ListItemModel> list, String routeId) {
        items.clear();
        items.addAll(list);
    }

    /** 加载更多后的全部卡片 */
    public void updateCachedList(List<? extends ListItemModel> list, String routeId) {
        cacheList(list, routeId);
    }

    /** 某订单的卡片（邀请列表） */
    public void syncTrace(List<ListItemModel> list, String orderId) {
        update(list);
    }
}
