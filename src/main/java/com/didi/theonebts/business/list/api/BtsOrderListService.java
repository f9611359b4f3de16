/*
 * Declares the service that other modules use to reach the order list feature. Through it they
 * fetch list data asynchronously, open list and route pages, and register listeners for order
 * creation and list state changes. Each register method has a matching unregister method that
 * takes the same non-null listener. The preloading hook has an empty default body, so
 * implementations that ignore it need not override it.
 */
package com.didi.theonebts.business.list.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.framework.service.BtsService;

public interface BtsOrderListService extends BtsService {
    String ORDER_TAB_ID = "11";
    String CROSS_CITY_TAB_ID = "12";

    /**
     * Nothing is returned; the loaded data or a failure arrives later through callback, and tag
     * travels along with the request.
     */
    void requestOrderList(int subTabId, long optionId, String tag,
                          ResponseCallback<BtsBaseObject> callback);

    /**
     * 打开乘客找单列表
     */
    void openOrderListPage(Activity act, String endAddrName, int slaveTabIdx);

    /**
     * 发布页首次展示时告知列表模块（页面名、是否跨城、来源"11"乘客/"12"车主），供列表预加载；
     * 这里的列表不预加载，不打开任何页面
     */
    default void openOrderListPage(Activity act, String pageName, boolean crossCity, String source) {
    }

    /**
     * 打开乘客找单列表，不指定展示页面
     */
    void showOrderList(Context act);

    /**
     * 打开专线页面
     *
     * @param ctx     上下文
     * @param routeId 专线Id
     */
    void openRouteOrderPage(Context ctx, String routeId, boolean isOnceAgain, String from);

    /**
     * Pair this call with unregisterCreateOrderListener, passing the same instance.
     */
    void registerCreateOrderListener(@NonNull BtsOrderListConstants.OnOrderCreateListener l);

    /**
     * Pair this call with unregisterStateListener, passing the same instance.
     */
    void registerStateListener(@NonNull BtsOrderListConstants.OnStateChangedListener l);

    void unregisterCreateOrderListener(@NonNull BtsOrderListConstants.OnOrderCreateListener l);

    void unregisterStateListener(@NonNull BtsOrderListConstants.OnStateChangedListener l);
}
