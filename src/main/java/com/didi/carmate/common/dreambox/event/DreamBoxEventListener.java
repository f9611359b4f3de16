package com.didi.carmate.common.dreambox.event;

import com.google.gson.JsonObject;

/**
 * An event that a DreamBox template sends (a button's click and the like), with the data the template gives.
 */
public interface DreamBoxEventListener {

    void onEvent(JsonObject data, DreamBoxEvent event);

    /** The event as the template names it. */
    class DreamBoxEvent {
        public String name;

        public DreamBoxEvent(String name) {
            this.name = name;
        }
    }
}
