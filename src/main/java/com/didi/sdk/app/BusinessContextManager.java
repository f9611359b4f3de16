package com.didi.sdk.app;

import com.didi.sdk.home.model.BusinessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the business whose tab the home screen shows, and the listeners that wait for a switch.
 * The home sets it each time it shows a business's tab.
 */
public class BusinessContextManager {

    private static final BusinessContextManager INSTANCE = new BusinessContextManager();

    private final List<IBusinessContextChangedListener> listeners = new ArrayList<>();
    private BusinessContext curBusinessContext;

    private BusinessContextManager() {
    }

    public static BusinessContextManager getInstance() {
        return INSTANCE;
    }

    /** Null until the home has shown a business. */
    public BusinessContext getCurBusinessContext() {
        return curBusinessContext;
    }

    /** The home shows another business: the listeners hear of the switch; null (the home is gone) tells no one. */
    public void setCurBusinessContext(BusinessContext context) {
        BusinessContext old = curBusinessContext;
        curBusinessContext = context;
        if (context == null) {
            return;
        }
        List<IBusinessContextChangedListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (IBusinessContextChangedListener listener : copy) {
            listener.onBusinessContextChanged(old, context);
        }
    }

    public BusinessInfo getCurrentBusinessInfo() {
        BusinessContext context = curBusinessContext;
        return context == null ? null : context.getBusinessInfo();
    }

    /** The home page shows: the main activity is in front. */
    public boolean isInHomePage() {
        return ActivityLifecycleManager.getInstance().isMainActivityRunning()
                && AppEventManager.getInstance().isMainActivityResumed();
    }

    public void addBusinessContextChangedListener(IBusinessContextChangedListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeBusinessContextChangedListener(IBusinessContextChangedListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
