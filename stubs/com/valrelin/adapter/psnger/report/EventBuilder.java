/*
 * Stand-in for the passenger adapter's error event report (com.valrelin.adapter.psnger.report.EventBuilder):
 * analytics, nothing visible; the event is written to the Android log.
 */
package com.valrelin.adapter.psnger.report;

import android.util.Log;

public class EventBuilder {
    private String event;
    private String message;
    private Throwable throwable;

    public static EventBuilder create() {
        return new EventBuilder();
    }

    public EventBuilder setEvent(String event, String message, String extra) {
        this.event = event;
        this.message = message;
        return this;
    }

    public EventBuilder setThrowable(Throwable t) {
        this.throwable = t;
        return this;
    }

    public void send() {
        Log.w("MFEEvent", event + ": " + message, throwable);
    }
}
