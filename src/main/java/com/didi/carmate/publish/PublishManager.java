package com.didi.carmate.publish;

import com.didi.carmate.publish.callback.PubResultCallback;

/**
 * The host of the publish page that shows (its result callback), and whether a publish is under way.
 */
public final class PublishManager {

    private static final PublishManager INSTANCE = new PublishManager();
    private static boolean publishing;

    private PubResultCallback callback;

    private PublishManager() {
    }

    public static PublishManager getInstance() {
        return INSTANCE;
    }

    public static void setPublishing(boolean value) {
        publishing = value;
    }

    public void register(PubResultCallback cb) {
        callback = cb;
    }

    public void unregister() {
        callback = null;
    }

    /** The publish ended: the host closes the page. */
    public void dispatchFinish(boolean success) {
        if (callback != null) {
            callback.onFinishRequest(success);
        }
    }
}
