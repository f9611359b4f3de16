package com.didi.sdk.misconfig.store;

import com.didi.sdk.event.Event;

/**
 * Sent by MisConfigStore when a configuration request is over without a new configuration. result
 * 2 means it failed or brought nothing usable.
 */
public class MisUpdateEvent implements Event {

    private final String event;
    private int seqId = -1;
    private int result;

    public MisUpdateEvent(String event) {
        this.event = event;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getSeqId() {
        return seqId;
    }

    public int getResult() {
        return result;
    }
}
