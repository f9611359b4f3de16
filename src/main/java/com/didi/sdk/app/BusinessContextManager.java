package com.didi.sdk.app;

import com.didi.sdk.home.model.BusinessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the business whose tab the home screen shows, and the listeners that wait for a switch.
 * Nothing in the tree switches the business yet, so the current context stays null.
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
