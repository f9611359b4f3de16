/*
 * A message made of an optional event key and an optional JSON body, turned into and out of an
 * envelope with "header" and "body" entries. parse accepts the key spelled "event_Key" or
 * "event_key"; buildEnvelope writes "event_Key" and toJson writes "event_key". putParam creates
 * the body the first time it is needed. equals compares the key and the body's text.
 */
package com.didi.galrotra.communicate.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;

import org.json.JSONException;
import org.json.JSONObject;

public class BeatlesMessage {

    @Nullable
    private String eventKey;
    @Nullable
    private JSONObject body;

    public BeatlesMessage() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The body stays null until putParam is called.
     */
    public static BeatlesMessage ofKey(String eventKey) {
        BeatlesMessage message = new BeatlesMessage();
        message.eventKey = eventKey;
        return message;
    }

    @Nullable
    public static JSONObject buildEnvelope(String eventKey, JSONObject object) {
        JSONObject json = new JSONObject();
        try {
            json.put("body", object);

            JSONObject header = new JSONObject();
            header.put("event_Key", eventKey);
            json.put("header", header);
        } catch (JSONException e) {
            json = null;
        }

        return json;
    }

    @NonNull
    public static BeatlesMessage parse(@NonNull JSONObject object) {
        BeatlesMessage message = new BeatlesMessage();
        JSONObject header = object.optJSONObject("header");
        // Null when "body" is missing or is not an object.
        message.body = object.optJSONObject("body");

        if (header != null) {
            // both spellings of the key are accepted
            message.eventKey = header.optString("event_Key");
            // optString returns "" for a missing name, so {"event_key":"x"} yields "" first and
            // then "x". Without a header the key stays null rather than "".
            if (TextUtils.isEmpty(message.eventKey)) {
                message.eventKey = header.optString("event_key");
            }
        }

        return message;
    }

    @Nullable
    public String getEventKey() {
        return eventKey;
    }

    @Nullable
    public JSONObject getBody() {
        return body;
    }

    /**
     * A null value is stored as "". An empty key is skipped, though the body is still created.
     */
    public void putParam(@NonNull String key, @Nullable Object o) {
        if (body == null) {
            body = new JSONObject();
        }
        if (o == null) {
            o = "";
        }
        if (!TextUtils.isEmpty(key)) {
            try {
                body.put(key, o);
            } catch (Exception e) {
            }
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            if (!TextUtils.isEmpty(eventKey)) {
                header.put("event_key", eventKey);
            }
            json.put("header", header);

            if (body != null) {
                json.put("body", body);
            } else {
                // With no body, the text "{}" is written as a string value and not as an object,
                // so parsing the output again gives a null body.
                json.put("body", "{}");
            }

        } catch (Exception e) {
        }

        // If an exception occurs, whatever has been filled in so far is still returned.
        return json.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BeatlesMessage) {
            BeatlesMessage message = (BeatlesMessage)obj;

            // TextUtils.equals treats two null keys as equal. Bodies are compared as text, so the
            // result depends on the order in which each body writes its keys.
            if (TextUtils.equals(eventKey, message.eventKey)) {

                return (body == null && message.body == null)
                        || (body != null && message.body != null
                        && body.toString().equals(message.body.toString()));
            }
        }

        return false;
    }
}
