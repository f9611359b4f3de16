/*
 * Read-only view of a detail page's state: the current model, its route id, and two flags for
 * whether the latest fetch changed the order status or the route.
 */
package com.didi.carmate.detail.store;

import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;

/**
 * 详情页数据(新版页面的写法): 当前详情, 路线 id, 以及最近一次取数后订单状态或路线是否变了
 */
public interface DetailStore<Model extends BtsDetailBaseModel> {

    Model getModel();

    String getRouteId();

    boolean isStatusChanged();

    boolean isRouteChanged();
}
