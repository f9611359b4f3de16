/*
 * Event carrying a map of trace parameters, kept by reference in a public final field.
 */
package com.didi.safety.god.event;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class AutoFocusEvent {
    public final Map<String, Object> traceParams;
    public AutoFocusEvent(Map<String, Object> params) {
        this.traceParams = params;
    }
}
