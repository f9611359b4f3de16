/*
 * Relays host home navigation tab events to the HomeTabListeners found by the service loader at
 * construction. Each event is logged with its business id. It is then passed to each listener
 * whose accepts returns true, so one event can reach several listeners or none.
 */
package com.didi.galrotra.framework.api.sidebar;

import android.view.View;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.app.home.HomeNaviTabObserver;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(HomeNaviTabObserver.class)
public class HomeTabObserverImpl implements HomeNaviTabObserver {

    private ServiceLoader<HomeTabListener> tabListeners;

    public HomeTabObserverImpl() {
        tabListeners = ServiceLoader.load(HomeTabListener.class);
    }

    @Override
    public void onTabCreated(String businessId, View view) {
        for (HomeTabListener listener : tabListeners) {
            // The log line is written once per loaded listener, before the accepts check, so the
            // number of lines follows the listener count, not the number of matches.
            LogUtils2.info("BtsHomeTabObserver", "onTabCreated, businessId->" + businessId);
            if (listener.accepts(businessId)) {
                // Only the view is passed on; the listener sees the business id only through
                // accepts.
                listener.onTabCreated(view);
            }
        }
    }

    @Override
    public void onTabRemoved(String businessId) {
        for (HomeTabListener listener : tabListeners) {
            LogUtils2.info("BtsHomeTabObserver", "onTabRemoved, businessId->" + businessId);
            if (listener.accepts(businessId)) {
                listener.onTabRemoved(businessId);
            }
        }
    }

    @Override
    public void onTabDoubleClicked(String businessId) {
        for (HomeTabListener listener : tabListeners) {
            LogUtils2.info("BtsHomeTabObserver", "onTabDoubleClicked, businessId->" + businessId);
            if (listener.accepts(businessId)) {
                listener.onTabDoubleClicked(businessId);
            }
        }
    }
}
