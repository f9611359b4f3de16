/*
 * Stand-in for the maker's push manager (com.didi.sdk.push.manager.DPushManager). No push service
 * runs here: it only keeps the listeners and hands them the messages that the app's own receivers
 * dispatch, matched by channel name and, when given, by topic.
 */
package com.didi.sdk.push.manager;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DPushManager {

    private static final DPushManager INSTANCE = new DPushManager();

    private final CopyOnWriteArrayList<DPushLisenter> listeners = new CopyOnWriteArrayList<>();

    private DPushManager() {
    }

    public static DPushManager getInstance() {
        return INSTANCE;
    }

    public void registerPush(DPushLisenter listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public boolean unregisterPush(DPushLisenter listener) {
        return listener != null && listeners.remove(listener);
    }

    /** topic null reaches every listener of the channel; otherwise only those of that topic. */
    public void dispatch(String pushType, DPushBody body, String topic) {
        for (DPushLisenter listener : listeners) {
            DPushType type = listener.pushType();
            if (type == null || !type.getName().equals(pushType)) {
                continue;
            }
            if (topic == null || topic.equals(listener.topic())) {
                listener.pushBody(body);
            }
        }
    }
}
