/*
 * Holds no data; the event's class itself is what gets delivered.
 */
package com.didi.safety.god.event;

import androidx.annotation.Keep;

@Keep
public class RestartFromBeginningEvent {

    public RestartFromBeginningEvent() {
    }
}
