/*
 * Reads channel data stored inside an APK file. c fetches the raw payload string by its numeric
 * id, b parses that JSON object into a string-to-string map, and a splits the "channel" entry out
 * of the map into a ChannelInfo, keeping the remaining entries as extras.
 */
package com.meituan.android.walle;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class c_2 {

    /**
     * For example, the payload {"channel":"x","k":"v"} gives channel "x" and extras {k=v}. If
     * there is no "channel" key, the channel is null. The result is null only when b returns null.
     */
    public static ChannelInfo a(File apkFile) {
        Map<String, String> extras = b(apkFile);
        if (extras == null) {
            return null;
        }
        String channel = extras.get("channel");
        extras.remove("channel");
        return new ChannelInfo(channel, extras);
    }

    /**
     * Every value is read with getString, so numbers and booleans become strings. A missing
     * payload or any JSONException returns null rather than a partial map.
     */
    public static Map<String, String> b(File apkFile) {
        try {
            String json = c(apkFile);
            if (json == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            Map<String, String> extras = new HashMap<String, String>();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = jsonObject.getString(key);
                extras.put(key, value);
            }
            return extras;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String c(File apkFile) {
        // id of the channel payload
        return PayloadReader.getString(apkFile, 1903654775);
    }
}
