package com.didi.didipay.pay.util;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns what the H5 pages hand over (JSON objects, or their text) into the SDK's types.
 */
public final class DidipayTransUtil {

    private DidipayTransUtil() {
    }

    /** The object's members as text; an empty map for null. */
    public static Map<String, String> getExtInfo(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        }
        return map;
    }

    /** The same from JSON text: an object, or an array of objects merged in order. */
    public static Map<String, String> getExtInfo(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            String text = json.trim();
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    map.putAll(getExtInfo(array.optJSONObject(i)));
                }
            } else {
                map.putAll(getExtInfo(new JSONObject(text)));
            }
        } catch (Exception e) {
            Logger.error("DidipayTransUtil", "ext info is no JSON: " + json);
        }
        return map;
    }

    /** The object's members as query parameters, each led by "&": "&a=1&b=2". */
    public static String getQueryParam(JSONObject query) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : getExtInfo(query).entrySet()) {
            sb.append('&').append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }
}
