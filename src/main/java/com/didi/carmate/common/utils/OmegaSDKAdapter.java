package com.didi.carmate.common.utils;

import android.support.annotation.Nullable;

import com.didi.carmate.microsys.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports of the carpool utils (parse and file errors) to analytics. Analytics stay on this
 * device: an event is written to the debug log only.
 */
public final class OmegaSDKAdapter {

    private OmegaSDKAdapter() {
    }

    public static EventBuilder createEventBuilder(String eventId) {
        return new EventBuilder(eventId);
    }

    public static void trackError(String eventId, String errorCode, @Nullable String errorMsg,
                                  @Nullable Map<String, Object> params) {
        Logger.get().debug("OmegaSDKAdapter", eventId + " code=" + errorCode + " msg=" + errorMsg
                + (params == null ? "" : " " + params));
    }

    /** One event and its parameters, written by {@link #send()}. */
    public static final class EventBuilder {

        private final String eventId;
        private final Map<String, Object> params = new LinkedHashMap<>();

        EventBuilder(String eventId) {
            this.eventId = eventId;
        }

        public EventBuilder putParam(String key, @Nullable Object value) {
            params.put(key, value);
            return this;
        }

        public void send() {
            Logger.get().debug("OmegaSDKAdapter", eventId + " " + params);
        }
    }
}
