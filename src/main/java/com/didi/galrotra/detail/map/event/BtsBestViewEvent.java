/*
 * Carries the state of a map view's top and bottom edges and posts itself on a simple-eventbus
 * EventBus under one of three tags. postEvent picks the tag from which edges are set. Both edges
 * set gives the best-view-changed tag, a missing top gives the top zoom tag, and otherwise the
 * bottom zoom tag is used.
 */
package com.didi.galrotra.detail.map.event;

import org.simple.eventbus.EventBus;

public class BtsBestViewEvent {

    public static final String EVENT_BEST_VIEW_CHANGED = "best_view_changed";
    public static final String EVENT_ZOOM_SEQUENCE_TOP = "zoom_sequence_top";
    public static final String EVENT_ZOOM_SEQUENCE_BOTTOM = "zoom_sequence_bottom";

    public static class Edge {

        public boolean isExpanded;
        public int height;

        @Override
        public String toString() {
            return new StringBuilder().append("Edge{")
                    .append("isExpanded=").append(isExpanded)
                    .append(", height=").append(height)
                    .append('}').toString();
        }

    }

    public Edge top;
    public Edge bottom;

    public void postEvent(EventBus eventBus) {

        // If both edges are null, the top == null branch wins, so the event goes out under the top
        // zoom tag. The last branch is reached only when top is set and bottom is null.
        if (top != null && bottom != null) {
            eventBus.post(this, EVENT_BEST_VIEW_CHANGED);
        } else if (top == null) {
            eventBus.post(this, EVENT_ZOOM_SEQUENCE_TOP);
        } else if (bottom == null) {
            eventBus.post(this, EVENT_ZOOM_SEQUENCE_BOTTOM);
        }

    }

    @Override
    public String toString() {
        return new StringBuilder().append("BtsBestViewEvent{")
                .append("top=").append(top)
                .append(", bottom=").append(bottom)
                .append('}').toString();
    }

}
