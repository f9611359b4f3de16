/*
 * Keeps the route chooser's shared state in static fields: the enabled flag, order stage, route
 * parameters, the callbacks, the push provider and the wait-for-pick time. Two private nested
 * classes forward calls to the static innerRouteInfoCallback and pushProvider, reading them at
 * call time. So the targets can be set or replaced later, and a call made while one is null does
 * nothing. Each instance carries the latest entranceShowInfo and a cancelled flag, which
 * WaitForPickRoutesCallback reads and writes.
 */
package com.didi.sdk.psgroutechooser;

import android.content.Context;

import com.didi.sdk.psgroutechooser.bean.ChooseRouteInfo;
import com.didi.sdk.psgroutechooser.bean.EntranceShowInfo;
import com.didi.sdk.psgroutechooser.bean.OrderStageInfo;
import com.didi.sdk.psgroutechooser.bean.OutRouteInfo;
import com.didi.sdk.psgroutechooser.callbacks.ChooseRouteInfoCallback;
import com.didi.sdk.psgroutechooser.callbacks.IPushAbilityProvider;
import com.didi.sdk.psgroutechooser.callbacks.RealTimeInfoGetter;

import java.util.ArrayList;

/**
 * 多路线
 */
public final class RouteChooserEntry {

    /**
     * Marked volatile so a change made on one thread is seen by readers on other threads.
     */
    public static volatile boolean enabled;
    public static OrderStageInfo orderStageInfo;
    public static ChooseRouteParams routeParams;
    public static ChooseRouteInfoCallback routeInfoCallback;
    public static IPushAbilityProvider publicPushAbilityProvider;
    /**
     * Written by WaitForPickRoutesCallback from each successful response.
     */
    public static long waitForPickTime;
    private static RealTimeInfoGetter realTimeInfoGetter;
    private static IPushAbilityProvider pushProvider;
    /**
     * Package-private so WaitForPickRoutesCallback can call it. That class calls it without a null
     * check.
     */
    static ChooseRouteInfoCallback innerRouteInfoCallback;

    EntranceShowInfo entranceShowInfo;
    /**
     * Marked volatile because results may arrive on a different thread from the one that cancels.
     * When it is true, WaitForPickRoutesCallback stops notifying.
     */
    volatile boolean cancelled;

    /**
     * 将回调转发给 innerRouteInfoCallback
     */
    private static class InnerChooseRouteInfoCbImpl implements ChooseRouteInfoCallback {
        @Override
        public void setRealTimeInfoGetter(RealTimeInfoGetter getter) {
            // Stores the getter in the static field rather than forwarding it, so the newest call
            // replaces any earlier getter.
            realTimeInfoGetter = getter;
        }

        @Override
        public void onEntranceShowInfoChanged(EntranceShowInfo info) {
            if (innerRouteInfoCallback != null) {
                innerRouteInfoCallback.onEntranceShowInfoChanged(info);
            }
        }

        @Override
        public void onRouteChosen(ChooseRouteInfo info) {
            if (innerRouteInfoCallback != null) {
                innerRouteInfoCallback.onRouteChosen(info);
            }
        }

        @Override
        public void onGetRoutesEstimatedPrice(ArrayList<OutRouteInfo> list) {
            if (innerRouteInfoCallback != null) {
                innerRouteInfoCallback.onGetRoutesEstimatedPrice(list);
            }
        }

        @Override
        public void onEstimatedPriceInfoClicked(long rlpType) {
            if (innerRouteInfoCallback != null) {
                innerRouteInfoCallback.onEstimatedPriceInfoClicked(rlpType);
            }
        }
    }

    /**
     * 将推送能力委托给 pushProvider
     */
    private static class InnerPushAbilityProviderImpl implements IPushAbilityProvider {
        @Override
        public boolean isPushConnected() {
            if (pushProvider != null) {
                return pushProvider.isPushConnected();
            }
            // With no provider set, push is reported as not connected.
            return false;
        }

        @Override
        public void doPush(Context context, byte[] bytes) {
            // Without a provider, the bytes are dropped.
            if (pushProvider != null) {
                pushProvider.doPush(context, bytes);
            }
        }
    }
}
