/*
 * Message exchanged with H5 pages as a JSON object holding "header" and "body". parseHeader fills
 * the fields from incoming JSON, and parse stores a business payload separately in params. putBody
 * accumulates body entries, and toJson writes the header and body back out for sending to a page.
 * buildMessage builds a separate header/body object directly, without using an instance.
 */
package com.didi.galrotra.common.h5.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class H5EventMessage {

    public int eventType;
    public int eventId;

    @Nullable
    public String eventKey;
    public String pageUrl;

    // body
    @Nullable
    public JSONObject body;

    // params: 业务处理类(ContainerCommunicater)收到的消息体
    @Nullable
    public JSONObject params;

    /**
     * 读入ContainerCommunicater.handleAction收到的消息体，它就是参数。
     */
    public void parse(@Nullable JSONObject data) {
        params = data;
    }

    public void parseHeader(JSONObject jSONObject) {
        // A null argument changes nothing. A missing header still replaces body, possibly with
        // null.
        if(jSONObject == null) return;
        JSONObject header = jSONObject.optJSONObject("header");
        body = jSONObject.optJSONObject("body");

        if(header == null) return;

        pageUrl = header.optString("page_url");
        eventId = header.optInt("event_id", -1);
        // optString returns "" for a missing key, so eventKey ends up "" rather than null. The
        // spelling "event_Key" is tried first and "event_key" second.
        eventKey = header.optString("event_Key");

        if(TextUtil.isEmpty(eventKey))
        {
            eventKey = header.optString("event_key");
        }
        // Missing numbers fall back to -1 for eventId and 0 for eventType.
        eventType = header.optInt("event_type", 0);
    }

    @Nullable
    public static JSONObject buildMessage(String key, JSONObject body) {
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject();
            jSONObject.put("body", body);
            JSONObject header = new JSONObject();
            // Writes the capital-K "event_Key", which parseHeader checks first, whereas toJson
            // writes "event_key".
            header.put("event_Key", key);
            jSONObject.put("header", header);
        }catch (JSONException ex) {
            LogUtils2.error(ex);
            jSONObject = null;
        }
        return jSONObject;
    }

    public void putBody(String key, Object value) {
        // body is created even when the key turns out to be empty, and a null value is stored as
        // "".
        if(body == null) {
            body = new JSONObject();
        }
        if(value == null) {
            value = "";
        }
        if(TextUtils.isEmpty(key)) return;
        try {
            body.put(key, value);
        }catch (Exception ex) {
            LogUtils2.debug("error->" + ex);
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            if(!TextUtils.isEmpty(eventKey)) {
                header.put("event_key", eventKey);
            }
            header.put("event_type", eventType);
            header.put("event_id", eventId);
            if(!TextUtils.isEmpty(pageUrl)) {
                header.put("page_url", pageUrl);
            }
            json.put("header", header);

            if(body != null) {
                json.put("body", body);
            } else {
                // An absent body is written as the string "{}", not as an empty JSON object.
                json.put("body", "{}");
            }
        }catch (Exception ex) {
            LogUtils2.debug("error->" + ex);
        }

        return json.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof H5EventMessage)) {
            return false;
        }
        H5EventMessage o = (H5EventMessage) obj;
        // Only eventKey and the body's text are compared; eventType, eventId, pageUrl and params
        // do not affect equality.
        if(TextUtils.equals(eventKey, o.eventKey)
                && (body == null && o.body == null || body != null && o.body != null && body.toString().equals(o.body.toString()))) {
            return true;
        }
        return false;
    }
}
