/*
 * Part of the local backend (see LocalBackend): the answer envelope that the app's response models read
 * (carpool's BtsBaseObject and most others: errno, 0 for success, and errmsg).
 */
package com.didi.passenger.backend;

import com.google.gson.JsonObject;

public final class Envelope {

    private Envelope() {
    }

    /** A successful answer; the handler adds the fields that the response model reads. */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("errmsg", "");
        return o;
    }

    /** A failed answer: errno (not 0) and errmsg. */
    public static JsonObject error(int errno, String errmsg) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("errmsg", errmsg != null ? errmsg : "");
        return o;
    }
}
