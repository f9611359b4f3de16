/*
 * Holds one message between page and native code: a key naming the method and a body of any type.
 * fromJson reads both fields from a JSONObject, and toJson writes them back into a new one.
 */
package com.didi.carmate.flexbox.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面与 Native 之间的一条旧格式消息：{"key": 方法名, "body": 数据}。
 */
public class FlexBoxMessage {

    private String key;
    private Object body;

    public FlexBoxMessage() {
    }

    public FlexBoxMessage(String key, Object body) {
        this.key = key;
        this.body = body;
    }

    /**
     * json 为空时给出空消息（key 与 body 都为 null）。
     */
    public static FlexBoxMessage fromJson(JSONObject json) {
        FlexBoxMessage message = new FlexBoxMessage();
        if (json != null) {
            // The has check keeps a missing key as null; optString alone would return a default
            // string instead of null.
            message.key = json.has("key") ? json.optString("key") : null;
            // opt gives null when body is absent; a present body keeps the type org.json parsed it
            // as, such as JSONObject, JSONArray, String, Number or Boolean.
            message.body = json.opt("body");
        }
        return message;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the name, so a null key or body is simply
            // left out of the output.
            json.put("key", key);
            json.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
