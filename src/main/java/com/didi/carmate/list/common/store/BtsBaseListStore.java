/*
 * Abstract list store that adds a trace service created for each instance, and leaves both page
 * loading by list tag and the list tag itself to subclasses.
 */
package com.didi.carmate.list.common.store;

import com.didi.carmate.microsys.services.trace.TraceEventImpl;
import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * FileName: BtsBaseListStore.java
 */
public abstract class BtsBaseListStore extends BtsListStore {

    protected String key;
    protected TraceService trace = new TraceEventImpl();

    public BtsBaseListStore(String key, BtsStoreListener listener) {
        super(key, listener);
    }

    public String getKey() {
        return key;
    }

    public TraceService getTrace() {
        return trace;
    }

    protected abstract void loadPage(String listTag);

    public abstract String getListTag();

}
