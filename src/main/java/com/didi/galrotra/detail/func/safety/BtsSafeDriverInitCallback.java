/*
 * Registered as a delayed-init provider under the "activity" alias, this callback subscribes
 * itself to the event bus and the status store when init fires. When the view is destroyed it
 * undoes both registrations and stops BtsCheckService through the current activity. A "logout"
 * event clears the check service's data, and the two status callbacks do nothing.
 */
package com.didi.galrotra.detail.func.safety;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.init.DelayInit;
import com.didi.galrotra.framework.utils.BtsStatusStore;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 初始化的时候回调
 */
@ServiceProvider(alias = "activity",
        value = DelayInit.class)
public class BtsSafeDriverInitCallback implements DelayInit, BtsStatusStore.BtsStatusListener {

    @Override
    public long getDelay() {
        // The value handed to the init framework as this callback's delay before onInitTrigger
        // runs.
        return 200;
    }

    @Override
    public void onInitTrigger(Context context) {
        // Both registrations here are paired with the removals in onViewDestroy, so repeated init
        // and destroy cycles do not pile up listeners.
        EventBus.getDefault().register(this);
        BtsStatusStore.getInstance().addListener(this);
    }

    @Override
    public void onViewDestroy() {
        BtsStatusStore.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        // Stopping the service is best effort: a null current activity skips it, and any exception
        // is swallowed so the earlier unregistration still counts.
        try {
            Activity activity = AppContext.getCurrentActivity();
            if (activity != null) {
                activity.stopService(new Intent(activity, BtsCheckService.class));
            }
        } catch (Exception e) {
        }
    }

    @Subscriber(tag = "logout")
    @Keep
    public void onLogout(EmptyEvent event) {
        // Passing null to updateData clears whatever data the check service holds once the user
        // logs out.
        BtsCheckService.updateData(null);
    }

    @Override
    public void onCurrentBtsChanged(boolean isCurrent) {

    }

    @Override
    public void onBtsHomeChanged(boolean isShow) {

    }
}
