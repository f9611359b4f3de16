/*
 * Exposes the detail module through three SPI interfaces at once. Order list updates go to the
 * auto-arrive and safety-check services. Region info and the two attach calls go to
 * OrderRecoverHelper. Callback registration goes to the DetailStateManager event dispatcher. Two
 * inner builders wrap BtsDetailLauncher.Builder: OrderDetailBuilder backs the DialogBuilder API,
 * and OrderPageBuilder backs both DetailService.DetailBuilder and DetailRouter.Builder.
 * DetailStateObserver order listeners are bridged onto the dispatcher's status listeners through
 * the orderListeners map, which keeps one wrapper per listener so that removal can find it.
 */
package com.didi.galrotra.detail;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.didi.carmate.common.model.order.RegionInfo;
import com.didi.carmate.detail.a.DetailService;
import com.didi.carmate.detail.a.listener.DetailStateObserver;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.service.DetailRouter;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.galrotra.detail.func.autoarrive.AutoArriveService;
import com.didi.galrotra.detail.func.safety.BtsCheckService;
import com.didi.galrotra.detail.store.DetailStateManager;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail module's DetailListener, found through the SPI. Each method forwards to a static helper
 * or to the shared EventDispatcher.
 */
@ServiceProvider({DetailListener.class, DetailService.class, DetailRouter.class})
public class DetailServiceImpl implements DetailListener, DetailService, DetailRouter {

    @Override
    public void setOrderList(List<BtsOrderInfo> recoverList) {
        // The list is handed to AutoArriveService unchanged.
        AutoArriveService.updateOrders(recoverList);
    }

    @Override
    public void removeOrderList(List<BtsOrderInfo> recoverList) {
        // Removes nothing itself; the whole list is passed to BtsCheckService.updateData.
        BtsCheckService.updateData(recoverList);
    }

    @Override
    public void setRegionInfo(RegionInfo regionInfo) {
        // Starts order recovery. OrderRecoverHelper ignores a null region, status -1, and a
        // current activity that is missing or finishing.
        OrderRecoverHelper.recoverOrder(regionInfo);
    }

    @Override
    public void attachActivity(Activity activity) {
        // Shows the recover loading dialog, but only in new-order recover mode; this class does
        // not keep the activity.
        OrderRecoverHelper.showLoading(activity);
    }

    @Override
    public void attachActivityWithFlag(Activity activity, boolean isEnableForHome) {
        // Ends the loading phase. It dismisses the loading dialog after a delay and, in new-order
        // recover mode, records isEnableForHome as the recover result, showing a failure toast
        // when it is false.
        OrderRecoverHelper.hideLoading(activity, isEnableForHome);
    }

    @Override
    public DialogBuilder createBuilder(Context context) {
        // Each call returns a new builder, so settings from one launch never carry into the next.
        return new OrderDetailBuilder(context);
    }

    @Override
    public DialogBuilder createFragmentBuilder(Fragment fragment) {
        return new OrderDetailBuilder(fragment);
    }

    @Override
    public void registerResultCallback(@NonNull ExtraKeys.ResultCallback callback) {
        // Each register and remove pair must use the same dispatcher list. A ResultCallback goes
        // to the status listeners, a ConfirmCallback to the action listeners, a StringCallback to
        // the result listeners and an ErrorCallback to the invite listeners.
        DetailStateManager.EventDispatcher.getInstance().addStatusListener(callback);
    }

    @Override
    public void unregisterResultCallback(@NonNull ExtraKeys.ResultCallback callback) {
        // Pass the same instance that was registered; addOrderListener depends on this by keeping
        // its wrapper in orderListeners.
        DetailStateManager.EventDispatcher.getInstance().removeStatusListener(callback);
    }

    @Override
    public void registerConfirmCallback(@NonNull ExtraKeys.ConfirmCallback callback) {
        DetailStateManager.EventDispatcher.getInstance().addActionListener(callback);
    }

    @Override
    public void unregisterConfirmCallback(@NonNull ExtraKeys.ConfirmCallback callback) {
        DetailStateManager.EventDispatcher.getInstance().removeActionListener(callback);
    }

    @Override
    public void registerStringCallback(@NonNull ExtraKeys.StringCallback callback) {
        DetailStateManager.EventDispatcher.getInstance().addResultListener(callback);
    }

    @Override
    public void unregisterStringCallback(@NonNull ExtraKeys.StringCallback callback) {
        DetailStateManager.EventDispatcher.getInstance().removeResultListener(callback);
    }

    @Override
    public void registerErrorCallback(@NonNull ExtraKeys.ErrorCallback callback) {
        DetailStateManager.EventDispatcher.getInstance().addInviteListener(callback);
    }

    @Override
    public void unregisterErrorCallback(@NonNull ExtraKeys.ErrorCallback callback) {
        DetailStateManager.EventDispatcher.getInstance().removeInviteListener(callback);
    }

    // Maps the DialogBuilder setters onto launcher fields whose names differ. For example,
    // setTitle sets the order id, setMessage the route id, setTitleRes the target, setCancelText
    // the pre-order id, and setSubtitle and setHint the passenger and driver route ids. Every
    // setter returns this for chaining.
    private static class OrderDetailBuilder implements DetailListener.DialogBuilder {

        /**
         * Created in either constructor, from a Context or from a Fragment; every setter writes
         * into it.
         */
        private BtsDetailLauncher.Builder delegate;

        OrderDetailBuilder(Context context) {
            delegate = new BtsDetailLauncher.Builder(context);
        }

        OrderDetailBuilder(Fragment mFragment) {
            delegate = new BtsDetailLauncher.Builder(mFragment);
        }

        @Override
        public void show() {
            // Nothing is launched before this call; the setters only fill the delegate.
            delegate.build().launch();
        }

        @Override
        public DetailListener.DialogBuilder setTitleRes(int value) {
            delegate.setTarget(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setTitle(String value) {
            delegate.setOrderId(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setMessage(String value) {
            delegate.setRouteId(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setConfirmText(String value) {
            delegate.setCarpoolId(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setCancelText(String value) {
            delegate.setPreOrderId(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setIconUrl(String value) {
            delegate.setMatchType(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setMessageRes(int value) {
            delegate.setOrderFrom(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setConfirmRes(int value) {
            delegate.setOrderSort(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setSubtitle(String value) {
            delegate.setPsngerRouteId(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setHint(String value) {
            delegate.setDriverRouteId(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setTag(String value) {
            delegate.setDirectDegree(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setNote(String value) {
            delegate.setDateId(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setFooter(String value) {
            delegate.setEmptyValue1(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setLink(String value) {
            delegate.setEmptyValue2(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setCancelable() {
            // Takes no argument and always passes true.
            delegate.setEmptyFlag(true);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setDismissOnTouchOutside() {
            // Takes no argument; it only calls setPackageOrder on the delegate.
            delegate.setPackageOrder();
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setButtonColor(String value) {
            delegate.setInviteId(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setExtra(String value) {
            delegate.setPreInviteId(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setInputText(String value) {
            delegate.setExtraParam(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setPlaceholder(String value) {
            delegate.setImSceneMsg(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setStyle(String value) {
            delegate.setPackageOid(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setAnalyticsTag(String value) {
            delegate.setPackageSceneMsg(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setCancelRes(int value) {
            delegate.setOriginState(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setIconRes(int value) {
            delegate.setMode(value);
            return this;
        }

        @Override
        public DetailListener.DialogBuilder setPriority(String value) {
            // Sets the country ISO code, which OrderRecoverHelper also sets on its own launcher
            // builders.
            delegate.setIsoCode(value);
            return this;
        }
    }

    /** The list pages' order listeners, each heard through the detail page's status listeners. */
    private final Map<DetailStateObserver.OrderStatusListener, ExtraKeys.ResultCallback> orderListeners = new HashMap<>();

    @Override
    public void addInviteListener(DetailStateObserver.InviteStateListener listener) {
        // This version of the detail page dispatches no invite state.
    }

    // Empty like addInviteListener, so adding or removing invite listeners has no effect.
    @Override
    public void removeInviteListener(DetailStateObserver.InviteStateListener listener) {
    }

    @Override
    public void addOrderListener(final DetailStateObserver.OrderStatusListener listener) {
        // The wrapper passes each status result unchanged to the listener's onOrderStatusChanged.
        ExtraKeys.ResultCallback callback = new ExtraKeys.ResultCallback() {
            @Override
            public void onResult(String orderId, int status, Bundle bundle) {
                listener.onOrderStatusChanged(orderId, status, bundle);
            }
        };
        // put returns the earlier wrapper for the same listener (by HashMap equality). That
        // wrapper is unregistered, so a listener added twice is still notified once per event.
        ExtraKeys.ResultCallback previous = orderListeners.put(listener, callback);
        if (previous != null) {
            unregisterResultCallback(previous);
        }
        // Registered after the map is updated, so removeOrderListener always finds the wrapper
        // that is live.
        registerResultCallback(callback);
    }

    @Override
    public void removeOrderListener(DetailStateObserver.OrderStatusListener listener) {
        // A listener that was never added, or was already removed, gives null and is ignored.
        ExtraKeys.ResultCallback callback = orderListeners.remove(listener);
        if (callback != null) {
            unregisterResultCallback(callback);
        }
    }

    @Override
    public DetailService.DetailBuilder newDetailBuilder(Context context) {
        // Both entry points return the same builder type, so DetailService and DetailRouter
        // callers open pages the same way.
        return new OrderPageBuilder(context);
    }

    @Override
    public DetailRouter.Builder builder(Context context) {
        return new OrderPageBuilder(context);
    }

    /**
     * Opens the order page through BtsDetailLauncher: with a route id the driver's order (target
     * 2, as /beatles_driver_orderdetail), else the passenger's (target 1).
     */
    private static class OrderPageBuilder implements DetailService.DetailBuilder, DetailRouter.Builder {
        private final BtsDetailLauncher.Builder delegate;
        /**
         * Kept here because start uses it to choose the target; the delegate receives it as well.
         */
        private String routeId;

        OrderPageBuilder(Context context) {
            delegate = new BtsDetailLauncher.Builder(context);
        }

        @Override
        public OrderPageBuilder setCurrentPage(String currentPage) {
            // The value is ignored, as is the one given to setDismissType; returning this keeps
            // chains working.
            return this;
        }

        @Override
        public OrderPageBuilder setFrom(int from) {
            // The source id is the only thing sourceType feeds into as well.
            delegate.sourceId(from);
            return this;
        }

        @Override
        public OrderPageBuilder setDismissType(int dismissType) {
            return this;
        }

        @Override
        public OrderPageBuilder setRouteId(String routeId) {
            this.routeId = routeId;
            delegate.routeId(routeId);
            return this;
        }

        @Override
        public OrderPageBuilder setExtraParams(String extraParams) {
            delegate.extraParams(extraParams);
            return this;
        }

        @Override
        public OrderPageBuilder setOrderId(String orderId) {
            delegate.orderId(orderId);
            return this;
        }

        @Override
        public void start() {
            // The target is set only now because the route id may arrive after the other fields. A
            // null or empty route id picks target 1 and any other picks target 2; for example,
            // routeId "" opens target 1 and routeId "r1" opens target 2.
            delegate.target(TextUtils.isEmpty(routeId) ? 1 : 2).build().launch();
        }

        @Override
        public OrderPageBuilder pageSource(String pageSource) {
            // The DetailRouter methods are aliases of the DetailBuilder setters, so both
            // interfaces share one state; pageSource is therefore ignored too.
            return setCurrentPage(pageSource);
        }

        @Override
        public OrderPageBuilder sourceType(int sourceType) {
            return setFrom(sourceType);
        }

        @Override
        public OrderPageBuilder flags(int flags) {
            // Only FLAG_ACTIVITY_NEW_TASK has an effect. Flags NEW_TASK|CLEAR_TOP turn on
            // setNewTask and drop CLEAR_TOP; without NEW_TASK nothing changes.
            if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                delegate.setNewTask();
            }
            return this;
        }

        @Override
        public OrderPageBuilder routeId(String routeId) {
            return setRouteId(routeId);
        }

        @Override
        public OrderPageBuilder inviteId(String inviteId) {
            // Passed straight to the delegate; it does not affect the target chosen in start.
            delegate.inviteId(inviteId);
            return this;
        }

        @Override
        public OrderPageBuilder extraParams(String extraParams) {
            return setExtraParams(extraParams);
        }

        @Override
        public OrderPageBuilder orderId(String orderId) {
            return setOrderId(orderId);
        }

        @Override
        public void open() {
            // Does the same as start.
            start();
        }
    }
}
