package com.didi.carmate.publish;

/**
 * The state of the last publish: pending while a page the answer named (a payment, a check) is open.
 */
public final class PubManager {

    private static final PubManager INSTANCE = new PubManager();

    private boolean pending;

    private PubManager() {
    }

    public static PubManager getInstance() {
        return INSTANCE;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** The order stands: nothing is being published any more. */
    public void reset() {
        PublishManager.setPublishing(false);
    }
}
