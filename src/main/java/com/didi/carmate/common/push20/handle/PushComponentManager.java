package com.didi.carmate.common.push20.handle;

import com.didi.carmate.common.push20.BtsPushComponent;

/**
 * The push 2.0 components' registry under the name that the widgets use: register a component when it is
 * created, resume/pause it with its page, unregister it when it is destroyed. Hands over to {@link PushManager}.
 */
public final class PushComponentManager {

    private static final PushComponentManager INSTANCE = new PushComponentManager();

    private PushComponentManager() {
    }

    public static PushComponentManager getInstance() {
        return INSTANCE;
    }

    public static PushComponentManager get() {
        return INSTANCE;
    }

    /** Same as register. */
    public void add(BtsPushComponent component) {
        register(component);
    }

    /** Same as unregister. */
    public void remove(BtsPushComponent component) {
        unregister(component);
    }

    public void register(BtsPushComponent component) {
        PushManager.getInstance().register(component);
    }

    public void unregister(BtsPushComponent component) {
        PushManager.getInstance().unregister(component);
    }

    public void resume(BtsPushComponent component) {
        PushManager.getInstance().resumeComponent(component);
    }

    public void pause(BtsPushComponent component) {
        PushManager.getInstance().pauseComponent(component);
    }
}
