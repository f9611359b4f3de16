package com.didi.sdk.misconfig.store;

import com.didi.sdk.event.Event;

/**
 * Sent by MisConfigStore when a new configuration is in place. seqId is the request that brought
 * it, or -1.
 */
public class MisConfigUpdateEvent implements Event {

    private final String event;
    private int seqId = -1;

    public MisConfigUpdateEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }
}
