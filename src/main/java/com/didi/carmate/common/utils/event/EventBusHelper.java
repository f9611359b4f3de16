package com.didi.carmate.common.utils.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The event bus of the carpool pages: one bus for all of them, apart from the app's default bus,
 * so carpool events reach only carpool subscribers. Subscribers mark their methods with
 * {@link org.greenrobot.eventbus.Subscribe}.
 */
public final class EventBusHelper {

    private static final EventBus BUS = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    private EventBusHelper() {
    }

    public static EventBus getInstance() {
        return BUS;
    }

    public static EventBus get() {
        return BUS;
    }

    public static EventBus getDefault() {
        return BUS;
    }

    public static EventBus getEventBus() {
        return BUS;
    }
}
