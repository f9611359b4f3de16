package com.didi.carmate.common.push20.handle;

import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.model.action.BtsInjectAction;
import com.didi.carmate.common.push20.model.action.BtsTraceAction;
import com.didi.carmate.microsys.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the push components (pages and parts of pages) that take push 2.0 actions: they register
 * when made, are resumed / paused with their page and unregister when gone.
 */
public final class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private final List<BtsPushComponent> mComponents = new ArrayList<>();
    private final List<BtsPushComponent> mPaused = new ArrayList<>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(BtsPushComponent component) {
        if (component != null && !mComponents.contains(component)) {
            mComponents.add(component);
        }
    }

    public synchronized void unregister(BtsPushComponent component) {
        mComponents.remove(component);
        mPaused.remove(component);
    }

    public synchronized void resumeComponent(BtsPushComponent component) {
        mPaused.remove(component);
    }

    public synchronized void pauseComponent(BtsPushComponent component) {
        if (component != null && !mPaused.contains(component)) {
            mPaused.add(component);
        }
    }

    /**
     * The registered components that are not paused.
     */
    public synchronized List<BtsPushComponent> getActiveComponents() {
        List<BtsPushComponent> active = new ArrayList<>(mComponents);
        active.removeAll(mPaused);
        return active;
    }

    public void handleInjects(BtsPushComponent component, List<BtsInjectAction> injects, List<BtsTraceAction> tracePayload) {
        if (component == null || injects == null) {
            return;
        }
        for (BtsInjectAction inject : injects) {
            if (inject != null) {
                Logger.log().debug("inject " + inject.key + " into page " + component.getPageId());
            }
        }
    }
}
