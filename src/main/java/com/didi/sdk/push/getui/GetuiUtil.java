package com.didi.sdk.push.getui;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers of the push receivers.
 */
public class GetuiUtil {

    /**
     * The top-level fields of a push payload as the attributes of its Omega event; nested values
     * keep their JSON text.
     */
    public static Map<String, Object> getMapFromJson(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
