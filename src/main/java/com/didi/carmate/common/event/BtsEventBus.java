package com.didi.carmate.common.event;

import org.simple.eventbus.EventBus;

/**
 * Posts an event with a tag on the app's tagged event bus, where the pages that subscribe to that
 * tag (such as the home page's "event_home_start_facedetect") receive it.
 */
public final class BtsEventBus {

    private BtsEventBus() {
    }

    public static void post(Object event, String tag) {
        EventBus.getDefault().post(event, tag);
    }
}
