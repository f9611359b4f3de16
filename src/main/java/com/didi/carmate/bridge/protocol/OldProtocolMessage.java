/*
 * Parsed form of an old-protocol JSON message, holding the method key and its argument body.
 */
package com.didi.carmate.bridge.protocol;

import org.json.JSONObject;

/**
 * 旧协议消息：{"key": 方法名, "body": 参数}
 */
public class OldProtocolMessage {

    private String key;
    private JSONObject body;

    /**
     * body 缺省时给出空对象
     */
    public static OldProtocolMessage fromJson(JSONObject json) {
        // json must be non-null. optString returns a non-null default when "key" is missing, so
        // getKey is not null after fromJson.
        OldProtocolMessage message = new OldProtocolMessage();
        message.key = json.optString("key");
        message.body = json.optJSONObject("body");
        if (message.body == null) {
            message.body = new JSONObject();
        }
        return message;
    }

    public String getKey() {
        return key;
    }

    public JSONObject getBody() {
        return body;
    }
}
