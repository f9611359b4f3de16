package com.didi.carmate.publish.track;

/**
 * Whether the last publish of the passenger page made an order.
 */
public final class PubTrackState {

    private static boolean published;

    private PubTrackState() {
    }

    public static void setPublished(boolean value) {
        published = value;
    }
}
