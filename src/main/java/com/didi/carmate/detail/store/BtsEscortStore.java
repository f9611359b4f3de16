/*
 * Fetches escort cards for orders and hands them to registered EscortListeners. Requests come from
 * route-status and record-status events on the event bus, from push refresh actions delivered
 * through PushManager, or from direct requestEscort calls. Only one network request is in flight
 * at a time. Later ones wait in an insertion-ordered, de-duplicated set, and one waiting request
 * is sent as each request finishes. The event bus and framework-listener subscriptions are
 * attached when the first EscortListener joins and detached when the list becomes empty. Each
 * received card is reduced to its enabled, titled methods before it is dispatched.
 */
package com.didi.carmate.detail.store;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.common.push20.handle.PushManager;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.detail.base.m.EscortRequest;
import com.didi.carmate.detail.base.m.m.BtsEscort;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.api.listener.ListenerApi;
import com.didi.carmate.framework.utils.JsonParser;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.microsys.services.net.INetRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsEscortStore implements BtsPushComponent, ListenerApi.ApiListener {

    /**
     * True from the moment a request is sent until its onRequestFinish runs. While it is true,
     * requestEscort queues the order instead of sending it.
     */
    private boolean requesting = false;
    /**
     * A LinkedHashSet keeps arrival order. Through PendingRequest equals and hashCode, it also
     * ignores a repeat of an oid and role pair that is already waiting.
     */
    private Set<PendingRequest> pendingRequests = new LinkedHashSet<>();

    /**
     * Runs once, when the holder class first builds the instance. Nothing here unregisters from
     * PushManager, so push refresh actions reach getComponentAction from then on.
     */
    private BtsEscortStore() {
        PushManager.getInstance().register(this);
    }

    /**
     * The holder idiom defers construction until the first getInstance call and relies on class
     * initialization to create exactly one instance.
     */
    private static final class EscortStoreHolder {
        private static final BtsEscortStore instance = new BtsEscortStore();
    }

    public static BtsEscortStore getInstance() {
        return EscortStoreHolder.instance;
    }

    private void registerFrameworkListener() {
        ListenerApi listenerApi = ServiceLocator.getService(ListenerApi.class);
        if (listenerApi != null) {
            listenerApi.addListener(this);
        }
    }

    private void unregisterFrameworkListener() {
        ListenerApi listenerApi = ServiceLocator.getService(ListenerApi.class);
        if (listenerApi != null) {
            listenerApi.removeListener(this);
        }
    }

    /**
     * This list also serves as the lock for add, remove and dispatch, so those operations do not
     * interleave across threads.
     */
    private final List<EscortListener> listeners = new ArrayList<>();

    /**
     * A listener that is already present is ignored. Only the change from empty to one listener
     * calls registerListeners, so the subscriptions are attached once no matter how many listeners
     * join.
     */
    public void addListener(EscortListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                boolean shouldRegister = listeners.isEmpty();
                listeners.add(listener);
                if (shouldRegister) {
                    registerListeners();
                }
            }
        }
    }

    /**
     * unregisterListeners runs every time the list ends up empty, even when the listener was
     * absent and the list was already empty.
     */
    public void removeListener(EscortListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                unregisterListeners();
            }
        }
    }

    /**
     * The loop walks the live list while holding the lock, so a listener must not add or remove
     * listeners from inside onEscortCardChanged.
     */
    private void dispatchEscortCard(int role, String oid, BtsDetailModelV3.EscortCard card) {
        synchronized (listeners) {
            for (EscortListener listener : listeners) {
                listener.onEscortCardChanged(role, oid, card);
            }
        }
    }

    private void notifyContactChanged() {
        synchronized (listeners) {
            for (EscortListener listener : listeners) {
                listener.onContactChanged();
            }
        }
    }

    private void registerListeners() {
        Logger.log().debug("BtsEscortStore", StringUtils2.concat("[addListeners]"));
        registerFrameworkListener();
        registerEventBus();
    }

    private void unregisterListeners() {
        Logger.log().debug("BtsEscortStore", StringUtils2.concat("[removeListeners]"));
        unregisterFrameworkListener();
        unregisterEventBus();
    }

    /**
     * The isRegistered check skips a second registration of the same subscriber.
     */
    private void registerEventBus() {
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    private void unregisterEventBus() {
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * These methods are delivered on the main thread. Keep preserves them from code shrinking
     * because the event bus finds them by their annotation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onRouteStatusEvent(OrderRouteEvents.RouteStatusEvent event) {
        Logger.log().debug("BtsEscortStore", StringUtils2.concat("[onRouteStatusEvent] key1=", event.oid, " |key2=", event.role));
        requestEscort(event.oid, event.role);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onRecordStatusEvent(OrderRouteEvents.RecordStatusEvent event) {
        Logger.log().info("BtsEscortStore", StringUtils2.concat("[onRecordStatusEvent] key1=", event.oids, " |key2=", event.role));
        if (TextUtils.isEmpty(event.oids)) return;
        // 以逗号分隔的多个 oid
        String ary[] = event.oids.split(",");
        // The first piece sends a request and sets requesting, so the later pieces are queued. For
        // example, "a,b" sends a and leaves b pending until a finishes.
        for (String oid : ary) {
            requestEscort(oid, event.role);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onContactChange(OrderRouteEvents.ContactChangeEvent event) {
        Logger.log().debug("BtsEscortStore", "[onContactChange]");
        notifyContactChanged();
    }

    /**
     * Returns a new card and leaves the input untouched, so the card must be non-null. Only
     * methods that are enabled and have a non-empty title are copied, with just enable, title and
     * type. For example, methods (true,"A"), (false,"B") and (true,"") give a card holding only A.
     * Null escortMethods gives an empty list.
     */
    public static BtsDetailModelV3.EscortCard filterOpenedEscortCard(BtsDetailModelV3.EscortCard card) {
        BtsDetailModelV3.EscortCard res = new BtsDetailModelV3.EscortCard();
        res.title = card.title;
        res.escortMethods = new ArrayList<>();
        if (card.escortMethods != null) {
            for (BtsDetailModelV3.EscortMethod method : card.escortMethods) {
                if (method.enable) {
                    if (TextUtils.isEmpty(method.title)) {
                        Logger.log().debug("BtsEscortStore", StringUtils2.concat("[filterOpenedEscortCard] Invalid title:", method.title));
                        continue;
                    }
                    BtsDetailModelV3.EscortMethod opened = new BtsDetailModelV3.EscortMethod();
                    opened.enable = method.enable;
                    opened.title = method.title;
                    opened.type = method.type;
                    res.escortMethods.add(opened);
                }
            }
        }

        return res;
    }

    /**
     * While a request is in flight, the call only queues an entry. Otherwise it sends an
     * EscortRequest for the oid, and its callback dispatches the filtered card together with the
     * role and oid captured here.
     */
    public void requestEscort(final String oid, final int role) {
        if (requesting) {
            Logger.log().info("BtsEscortStore", StringUtils2.concat("requesting, pending key1=", oid, ", key2=", role));
            pendingRequests.add(new PendingRequest(oid, role));
            return;
        }
        Logger.log().info("BtsEscortStore", StringUtils2.concat("request escort key1=", oid, ", key2=", role));
        EscortRequest request = new EscortRequest(oid);
        Logger.net().send(request, new BtsNetCallback() {
            @Override
            public void onRequestSuccess(Object obj) {
                onEscortLoaded((BtsEscort) obj);
            }

            public void onEscortLoaded(BtsEscort escort) {
                super.onRequestSuccess(escort);
                // A response without an escortCard dispatches nothing, but the finish step still
                // drains the queue.
                if (escort.escortCard != null) {
                    BtsDetailModelV3.EscortCard escortCard = filterOpenedEscortCard(escort.escortCard);
                    dispatchEscortCard(role, oid, escortCard);
                }
            }

            @Override
            public void onRequestFinish(INetRequest netRequest) {
                super.onRequestFinish(netRequest);
                // The flag is cleared before executePending, so the drained request is sent rather
                // than queued again.
                requesting = false;
                executePending();
            }
        });
        // Marks the single in-flight slot, which onRequestFinish clears.
        requesting = true;
    }

    /**
     * Takes the oldest waiting entry, removes it and sends it. Each finished request starts at
     * most one more, so the queue drains one at a time in arrival order.
     */
    private void executePending() {
        Logger.log().info("BtsEscortStore", StringUtils2.concat("execute pending"));
        if (!pendingRequests.isEmpty()) {
            PendingRequest next = pendingRequests.iterator().next();
            if (next != null) {
                pendingRequests.remove(next);
                requestEscort(next.oid, next.role);
            }
        }
    }

    /**
     * These methods make up the push component identity: page id "escort_card", type "widget", no
     * context or attributes, and always reported as resumed.
     */
    @Override
    public String getPageId() {
        return "escort_card";
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public boolean isResume() {
        return true;
    }

    @Override
    public Map<String, Object> getAttrs() {
        return null;
    }

    @Override
    public String getComponentType() {
        return "widget";
    }

    @Override
    public ComponentAction getComponentAction() {
        // A new action is built on each call. onRefresh reads event.data as a JSON object of
        // strings, and empty data or a parse failure does nothing.
        return new ComponentAction() {
            @Override
            public void onRefresh(BtsRefreshAction event) {
                super.onRefresh(event);
                if (TextUtils.isEmpty(event.data)) return;
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                JsonParser.parse(event.data, type, new JsonParser.JsonCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        if (map == null) return;
                        String oid = map.get("oid");
                        String role = map.get("role");
                        // A role equal to the text of StringUtils2.concat(0) maps to 0. Any other
                        // value, including a missing role, maps to 1. A missing oid is passed on
                        // as null.
                        int r = TextUtils.equals(role, StringUtils2.concat(0)) ? 0 : 1;
                        requestEscort(oid, r);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        };
    }

    /**
     * Both callbacks run while the store holds its listener lock.
     */
    public interface EscortListener {
        void onEscortCardChanged(int role, String oid, BtsDetailModelV3.EscortCard card);

        void onContactChanged();
    }

    /**
     * Equality compares role and oid, with null oids counting as equal. This is what lets
     * pendingRequests collapse duplicates. For example, a null oid with role 1 hashes to 31*0+1 =
     * 1.
     */
    public static final class PendingRequest {
        String oid;
        int role;

        PendingRequest(String oid, int role) {
            this.oid = oid;
            this.role = role;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PendingRequest that = (PendingRequest) o;

            if (role != that.role) return false;
            return oid != null ? oid.equals(that.oid) : that.oid == null;
        }

        @Override
        public int hashCode() {
            int result = oid != null ? oid.hashCode() : 0;
            result = 31 * result + role;
            return result;
        }
    }
}
