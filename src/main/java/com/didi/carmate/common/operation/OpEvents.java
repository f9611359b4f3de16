package com.didi.carmate.common.operation;

/**
 * EventBus events of the op framework.
 */
public final class OpEvents {

    private OpEvents() {
    }

    /**
     * Posted once the ops of a page have been shown (the popup flow of that page is done).
     */
    public static class PopFinishEvent {
        public final String businessId;

        public PopFinishEvent(String businessId) {
            this.businessId = businessId;
        }
    }
}
