/*
 * Loads a string-to-string map once per process from the "params" object of the experiment
 * attached to the "feeds_agent_config" toggle, and hands it to callers. The lazy holder builds the
 * single instance on the first getInstance call, and the constructor loads the map right then.
 * Nothing reloads it later. If the toggle is off, "params" is absent or parsing fails, config
 * stays null and hasConfig reports false.
 */
package com.didi.feeds;

import android.util.Log;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

class AgentConfig {
    public final static String LOG_TAG = "Feeds";

    private final static String TOGGLE_NAME = "feeds_agent_config";

    private HashMap<String, String> config;

    /**
     * Holder class, so the instance and its config load are created on first use; the JVM runs
     * class initialisation once and thread-safely.
     */
    private static class SingletonHolder {
        private final static AgentConfig INSTANCE = new AgentConfig();
    }

    static AgentConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AgentConfig() {
        loadConfig();
    }

    boolean hasConfig() {
        return config != null && !config.isEmpty();
    }

    HashMap<String, String> getConfig() {
        return config;
    }

    private void loadConfig() {
        IToggle enable = Apollo.getToggle(TOGGLE_NAME, false);
        if (enable.allow()) {
            try {
                JSONObject paramsObj = enable.getExperiment().toJsonObject().optJSONObject("params");
                if (paramsObj != null) {
                    HashMap<String, String> config = new HashMap<>();

                    Iterator keys = paramsObj.keys();
                    while (keys.hasNext()) {
                        String k = (String) keys.next();
                        // A value that is not a JSON string throws ClassCastException here. The
                        // catch below handles it, and no entry is published.
                        String v = (String) paramsObj.get(k);
                        config.put(k, v);

                        Log.d(LOG_TAG, "key: " + k + " value:" + v);
                    }
                    // The map is assigned only after every key parsed, so callers never see a
                    // partly filled map.
                    this.config = config;
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            }
        }
    }

}
