/*
 * Builds one analytics event as an id plus a parameter map, then logs it. Every alias ends in add,
 * addAll, trace or report, so the alias names only change how callers spell a call. Parameters
 * keep the order they were first added. A later add with the same key replaces the value but keeps
 * the key's first position.
 */
package com.didi.carmate.microsys.services.trace;

import android.support.annotation.Nullable;

import com.didi.galrotra.framework.utils.LogUtils2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event being built: its id and its parameters, sent by {@link #report()}.
 * Analytics stay on this device: a report only writes a debug log line.
 */
public class TraceEventAdder {

    private final String eventId;
    /**
     * Insertion order decides the order of the parameters in the logged line.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public TraceEventAdder(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Returns the live map, so changes made through it appear in the next report.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public TraceEventAdder add(String key, @Nullable Object value) {
        // A null key is dropped without notice, while a null value is stored under its key.
        if (key != null) {
            params.put(key, value);
        }
        return this;
    }

    public TraceEventAdder put(String key, @Nullable Object value) {
        return add(key, value);
    }

    public TraceEventAdder addParam(String key, @Nullable Object value) {
        return add(key, value);
    }

    public TraceEventAdder addAll(@Nullable Map<String, ?> values) {
        // A null map adds nothing; each entry goes through add, so null keys inside the map are
        // dropped too.
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public TraceEventAdder putAll(@Nullable Map<String, ?> values) {
        return addAll(values);
    }

    public TraceEventAdder addParams(@Nullable Map<String, ?> values) {
        return addAll(values);
    }

    public TraceEventAdder addCommonParams(@Nullable Map<String, ?> values) {
        return addAll(values);
    }

    public TraceEventAdder param(@Nullable Map<String, ?> values) {
        return addAll(values);
    }

    public TraceEventAdder param(String key, @Nullable Object value) {
        return add(key, value);
    }

    public TraceEventAdder a(String key, @Nullable Object value) {
        return add(key, value);
    }

    /** Adds the common parameters that the page's trace service keeps. */
    public TraceEventAdder trace(@Nullable TraceService service) {
        // Only a TraceEventImpl exposes common parameters; null or any other TraceService adds
        // nothing. Calling this after add overwrites keys the two share with the common values.
        if (service instanceof TraceEventImpl) {
            addAll(((TraceEventImpl) service).getCommonParams());
        }
        return this;
    }

    public TraceEventAdder withTrace(@Nullable TraceService service) {
        return trace(service);
    }

    public TraceEventAdder attach(@Nullable TraceService service) {
        return trace(service);
    }

    /** Same as send, for the callers of this name. */
    public void a() {
        report();
    }

    public void commit() {
        report();
    }

    public void addEvent() {
        report();
    }

    public void report() {
        // Logs the id and the map's text, for example "e1 {order_id=42, source=a}". The map is not
        // cleared, so a second report logs the same parameters again.
        LogUtils2.debug("BtsTrace", eventId + " " + params);
    }

    public void send() {
        report();
    }
}
