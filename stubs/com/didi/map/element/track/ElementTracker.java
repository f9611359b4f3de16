/*
 * Stand-in for the map element SDK's tracking (com.didi.map.element.track.ElementTracker): analytics; nothing
 * visible happens.
 */
package com.didi.map.element.track;

import com.didi.map.element.card.CardParam;

public final class ElementTracker {
    private ElementTracker() {
    }

    public static void trackCardShow(String cardId, int type, CardParam param) {
    }
}
