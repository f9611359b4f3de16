/*
 * Keeps each top-level key of a JSON object with its value as text. Each parse call replaces what
 * the previous call stored.
 */
package com.didi.travel.psnger.model.response;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国际版分享渠道：渠道名到该渠道分享内容（JSON）的对应
 */
public class ScarShareChannel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A LinkedHashMap keeps channels in the order the JSON key iterator yields them.
     */
    public final Map<String, String> channels = new LinkedHashMap<>();

    /**
     * 解析 channels 对象的文本；不是 JSON 对象时不读取任何渠道
     */
    public void parse(String json) {
        // Cleared first, so empty or unparsable input leaves no channels from an earlier call.
        channels.clear();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jso = new JSONObject(json);
            java.util.Iterator<String> keys = jso.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns a nested object or number into its text.
                channels.put(key, jso.optString(key));
            }
        } catch (JSONException e) {
            // The error is only printed; parse returns normally with the map empty.
            e.printStackTrace();
        }
    }
}
