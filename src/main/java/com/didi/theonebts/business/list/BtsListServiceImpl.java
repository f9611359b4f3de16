/*
 * Implements the order-list service that other modules call. It opens a route-order popup,
 * registers and removes state and order-creation listeners on the shared ListenerRegistry, starts
 * two list screens, and sends the request that sets auto-match options. The popup flow owns a
 * short-lived store, and each of its ending paths releases that store.
 */
package com.didi.theonebts.business.list;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsCommonPopupModel;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.sdk.store.FetchCallback;
import com.didi.theonebts.business.list.api.BtsOrderListConstants;
import com.didi.theonebts.business.list.api.BtsOrderListService;
import com.didi.theonebts.business.list.request.BtsAutoMatchSetRequest;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The annotation registers this class as the provider of BtsOrderListService, so callers reach it
 * through the service lookup, not by constructing it.
 */
@ServiceProvider(BtsOrderListService.class)
public class BtsListServiceImpl implements BtsOrderListService {

    @Override
    public void openRouteOrderPage(Context context, String fromRouteId, boolean isFromFace, String orderId) {
        // The store lives only as long as this popup flow; the dismiss listener, the fetch failure
        // and a popup that cannot be shown all release it.
        final BtsListBaseStore store = new BtsListBaseStore(fromRouteId);
        PopupWindow.OnDismissListener listener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                store.release();
            }
        };

        // Order ids "11" and "12" select page types 17 and 27; any other id, including null,
        // leaves the store's default page type.
        if (TextUtils.equals(orderId, "11")) {
            store.setPageType(17);
        } else if (TextUtils.equals(orderId, "12")) {
            store.setPageType(27);
        }
        // The context is cast to Activity, so callers must pass an Activity or the cast throws.
        store.fetchPopupByPageType((Activity) context, false, isFromFace, orderId, new FetchCallback() {
            @Override
            public void onFail(int errType) {
                store.release();
            }

            @Override
            public void onSuccess(Object data) {
                onPopupLoaded((BtsCommonPopupModel) data);
            }

            public void onPopupLoaded(BtsCommonPopupModel popupModel) {
                // showPopupWithDismiss returning false means no popup went up and the dismiss
                // listener will never fire, so the store is released here instead.
                if (!store.showPopupWithDismiss((Activity) context, listener)) {
                    store.release();
                }
            }
        });
    }

    @Override
    public void registerStateListener(@NonNull BtsOrderListConstants.OnStateChangedListener listener) {
        // The four listener methods only delegate to the ListenerRegistry singleton, so every
        // registration is shared across all callers of this service.
        ListenerRegistry.getInstance().addListener(listener);
    }

    @Override
    public void unregisterStateListener(@NonNull BtsOrderListConstants.OnStateChangedListener listener) {
        ListenerRegistry.getInstance().removeListener(listener);
    }

    @Override
    public void registerCreateOrderListener(@NonNull BtsOrderListConstants.OnOrderCreateListener listener) {
        ListenerRegistry.getInstance().addOrderListener(listener);
    }

    @Override
    public void unregisterCreateOrderListener(@NonNull BtsOrderListConstants.OnOrderCreateListener listener) {
        ListenerRegistry.getInstance().removeOrderListener(listener);
    }

    @Override
    public void openOrderListPage(Activity activity, String orderId, int orderStatus) {
        // Opens the waiting-for-car screen for the given order and status.
        BtsWaitingForCarO2OActivity.start(activity, orderId, orderStatus);
    }

    @Override
    public void showOrderList(Context context) {
        BtsMineOrderListActivity.start(context);
    }

    @Override
    public void requestOrderList(int abandonType, long dateId, String routeId, ResponseCallback<BtsBaseObject> callback) {
        // The request is built with constructor argument 2; the abandon type, date id and route id
        // are copied onto its fields before sending.
        BtsAutoMatchSetRequest request = new BtsAutoMatchSetRequest(2);
        request.type = abandonType;
        request.dateId = dateId;
        request.routeId = routeId;
        // Sends the request through RpcManager with the caller's callback wrapped in a
        // ResponseCallbackAdapter, so the result reaches the caller asynchronously.
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(callback) {
        });
    }
}
