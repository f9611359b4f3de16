/*
 * Holds one role's paged order list and runs the order RPCs for it. loadOrders fetches a page
 * after a given order id. On a refresh it replaces the cached list, otherwise it appends, and it
 * records whether more pages exist and the delete message. deleteOrder removes an order on the
 * server and then from the list. getDriverItems and getPassengerItems turn the cached orders into
 * display items for the list adapters, which read the public fields directly.
 */
package com.didi.theonebts.business.list;

import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.list.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.list.item.EmptyItem;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.OrderInfoItem;
import com.didi.theonebts.business.list.item.OrderListItem;
import com.didi.theonebts.business.list.item.RichTitleItem;
import com.didi.theonebts.business.list.model.BtsEmptyBean;
import com.didi.theonebts.business.list.model.order.BtsOrderInfoList;
import com.didi.theonebts.business.list.model.order.BtsOrderInfoListItem;
import com.didi.theonebts.business.list.request.BtsMineDelOrderRequest;
import com.didi.theonebts.business.list.request.BtsMineListRequest;

import java.util.ArrayList;
import java.util.List;

public class BtsMineOrderListStore extends BtsBaseStore {
    private boolean isDriver;
    /**
     * Set from the latest page's isNext. It decides whether the closing title item is appended and
     * whether load-more is enabled.
     */
    public boolean hasMore = false;
    public List<BtsOrderInfoListItem> orders = new ArrayList<>();
    /**
     * Delete message from the latest response that carried itemDelInfo; a later page without
     * itemDelInfo leaves the earlier message in place.
     */
    public String delMessage;

    public BtsMineOrderListStore(boolean driver) {
        // The store key includes the role, for example BtsMineOrderListStore_false for passengers,
        // so the two roles get separate store names.
        super(BtsMineOrderListStore.class.getSimpleName() + "_" + driver);
        this.isDriver = driver;
    }

    public void loadOrders(String lastOrderId, final boolean noCache,
                           final FetchCallback<BtsOrderInfoList> callback) {
        String role = isDriver ? "driver" : "passenger";
        BtsMineListRequest request = new BtsMineListRequest(lastOrderId, role);
        ResponseCallback responseCallback = new
                ResponseCallback() {
                    @Override
                    public void onFinish(@Nullable BtsBaseObject object) {
                        // The untyped result is cast to the list model and handled by onSuccess,
                        // which first passes it on to the base onFinish.
                        onSuccess((BtsOrderInfoList) object);
                    }

                    public void onSuccess(@Nullable BtsOrderInfoList response) {
                        super.onFinish(response);
                        if (response != null) {
                            if (response.isAvailable()) {
                                hasMore = response.isNext;
                                // noCache marks a refresh: old orders are dropped before the new
                                // page is added; otherwise the page is appended after the existing
                                // orders.
                                if (noCache) {
                                    orders.clear();
                                }
                                if (null != response.itemDelInfo) {
                                    delMessage = response.itemDelInfo.delMsg;
                                }
                                if (null != response.dataList) {
                                    orders.addAll(response.dataList);
                                }
                                // Callers read the results from the store fields, so success
                                // passes null rather than the model.
                                callback.onSuccess(null);
                            } else {
                                callback.onFail(response.errNo);
                            }
                        } else {
                            // A null response is reported as -1; a response that is not available
                            // reports its own errNo.
                            callback.onFail(-1);
                        }
                    }
                };

        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsOrderInfoList>(responseCallback) {});
    }

    public void deleteOrder(final int position, String oid,
                            final com.didi.galrotra.common.net.ResponseCallback callback) {
        BtsMineDelOrderRequest request = new BtsMineDelOrderRequest(oid);
        ResponseCallback<BtsBaseObject> responseCallback = new
                ResponseCallback<BtsBaseObject>() {
                    @Override
                    public void onSuccess(BtsBaseObject response) {
                        // The position comes from the caller's view of the list; if it no longer
                        // falls inside orders, nothing is removed and callback is not called.
                        if (position < orders.size()) {
                            orders.remove(position);
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(BtsBaseObject response) {
                        // A failure with no response body does not reach the callback.
                        if (response != null) {
                            callback.onError(response.errNo, response.errMsg);
                        }
                    }

                    @Override
                    public void onError(int errno, String errMsg) {
                        callback.onError(errno, errMsg);
                    }
                };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(responseCallback) {});
    }

    public List<ListItem> getDriverItems() {
        List<ListItem> items = new ArrayList<>();
        if (!CollectionUtil.isEmpty(orders)) {
            int index = 0;
            for (BtsOrderInfoListItem order : orders) {
                OrderInfoItem item = new OrderInfoItem();
                item.orderItem = order;
                // endIndex is the zero-based position of the order; for example, the third order
                // gets 2.
                item.endIndex = index;
                items.add(item);
                index++;
            }
            // The closing title item is appended only once the last page has loaded.
            if (!hasMore) {
                RichTitleItem richTitle = new RichTitleItem();
                items.add(richTitle);
            }
        } else {
            // With no orders, the list holds just one empty-state item built from the driver
            // texts.
            BtsEmptyBean btsEmptyBean = new BtsEmptyBean(ResourceStrings.getString2(R.string.bts_mine_driver_order_no_data_t1),
                    ResourceStrings.getString2(R.string.bts_mine_driver_no_data_t2));
            EmptyItem emptyItem = new EmptyItem();
            emptyItem.emptyBean = btsEmptyBean;
            emptyItem.emptyType = 3;
            items.add(emptyItem);
        }
        return items;
    }

    public List<ListItem> getPassengerItems() {
        List<ListItem> items = new ArrayList<>();
        if (!CollectionUtil.isEmpty(orders)) {
            int index = 0;
            for (BtsOrderInfoListItem order : orders) {
                // Same structure as getDriverItems, but with passenger row items and the passenger
                // empty-state texts.
                OrderListItem item = new OrderListItem();
                item.orderItem = order;
                item.endIndex = index;
                items.add(item);
                index++;
            }
            if (!hasMore) {
                RichTitleItem richTitle = new RichTitleItem();
                items.add(richTitle);
            }
        } else {

            BtsEmptyBean btsEmptyBean = new BtsEmptyBean(ResourceStrings.getString2(R.string.bts_mine_passenger_order_no_data_t1),
                    ResourceStrings.getString2(R.string.bts_mine_passenger_no_data_t2));
            EmptyItem emptyItem = new EmptyItem();
            emptyItem.emptyBean = btsEmptyBean;
            emptyItem.emptyType = 3;
            items.add(emptyItem);
        }
        return items;
    }
}
