package com.didi.carmate.common.bus.event;

/**
 * Posted on the carpool event bus when a push asks an operation page to refresh; msg is the push
 * message (subscribers read its page id).
 */
public class OctopusRefreshEvent {

    public final Object msg;

    public OctopusRefreshEvent(Object msg) {
        this.msg = msg;
    }
}
