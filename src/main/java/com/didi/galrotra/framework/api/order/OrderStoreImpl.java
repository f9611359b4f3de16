/*
 * Backs OrderStore with shared app stores: addresses and departure time go to ExpressShareStore,
 * the send-order biz id to HomeTabStore, recovery flags to RecoverStore, and city id and temporary
 * country code to MisConfigStore. All state is static, so every instance shares one store
 * reference and one listener set. City changes reach subscribers through one adapter, which is
 * registered with MisConfigStore while the set is non-empty and passes each change to every
 * subscriber.
 */
package com.didi.galrotra.framework.api.order;

import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.component.express.ExpressShareStore;
import com.didi.sdk.home.store.HomeTabStore;
import com.didi.sdk.misconfig.store.ICityChangeListener;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.recover.RecoverStore;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashSet;
import java.util.Set;

@ServiceProvider(OrderStore.class)
public class OrderStoreImpl implements OrderStore {

    /**
     * Static, yet reassigned on each construction, so all instances use the ExpressShareStore
     * instance fetched by the latest constructor.
     */
    private static ExpressShareStore expressShareStore;

    /**
     * The adapter registered with MisConfigStore, or null when none is registered from here.
     */
    private static ICityChangeListener cityChangeListener;

    /**
     * Subscribers are matched by equals and hashCode, so adding one listener twice keeps one
     * entry, and the notification order is unspecified.
     */
    private static Set<CityChangeListener> cityChangeListeners = new HashSet<>();

    public OrderStoreImpl() {
        expressShareStore = ExpressShareStore.getInstance();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public Address getFromAddress() {
        return expressShareStore.getFromAddress();
    }

    @Override
    public synchronized void setFromAddress(Address address) {
        expressShareStore.setFromAddress(address);
    }

    @Override
    public Address getToAddress() {
        return expressShareStore.getToAddress();
    }

    @Override
    public void setToAddress(Address address) {
        expressShareStore.setToAddress(address);
    }

    @Override
    public long getDepartureTime() {
        return expressShareStore.getDepartureTime();
    }

    @Override
    public void setDepartureTime(long millis) {
        expressShareStore.setDepartureTime(millis);
    }

    @Override
    public void setSendOrderBizId(String sendOrderBizId) {
        HomeTabStore.getInstance().savSendOrderBizId(sendOrderBizId);
    }

    @Override
    public void setRecoverSuccess(boolean isSuccess) {
        RecoverStore.getInstance().setIsRecoverSuccess(isSuccess);
    }

    @Override
    public boolean isNewOrderRecover() {
        return RecoverStore.isNewOrderRecover();
    }

    @Override
    public boolean canRecover() {
        return RecoverStore.getInstance().canRecover();
    }

    @Override
    public int getCityId() {
        return MisConfigStore.getInstance().getCityId();
    }

    @Override
    public void setTempCountryIsoCode(String code) {
        MisConfigStore.getInstance().setTempCountryIsoCode(code);
    }

    @Override
    public void addCityChangeListener(@NonNull CityChangeListener listener) {
        // The adapter is built and registered only when none exists, so repeated adds register it
        // with MisConfigStore once.
        if (cityChangeListener == null) {
            cityChangeListener = new ICityChangeListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onCityChange(int i, int i1) {
                    // A copy of the set is iterated, so a subscriber may add or remove a
                    // listener from inside its callback without changing the iteration.
                    for (CityChangeListener item : new HashSet<>(cityChangeListeners)) {
                        item.onCityChange(i, i1);
                    }
                }
            };
            MisConfigStore.getInstance().registerCityChangeListener(cityChangeListener);
        }
        // The listener is stored after the adapter is in place, and a duplicate add changes
        // nothing.
        cityChangeListeners.add(listener);
    }

    @Override
    public void removeCityChangeListener(@NonNull CityChangeListener listener) {
        cityChangeListeners.remove(listener);
        // Example: add A, add B, then remove A keeps the adapter; removing B empties the set, so
        // the adapter is unregistered and cleared, and the next add builds a fresh one.
        if (cityChangeListeners.isEmpty()) {
            MisConfigStore.getInstance().unRegisterCityChangeListener(cityChangeListener);
            cityChangeListener = null;
        }
    }
}
