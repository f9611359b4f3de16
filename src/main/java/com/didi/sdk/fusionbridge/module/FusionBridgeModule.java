package com.didi.sdk.fusionbridge.module;

import android.webkit.JavascriptInterface;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page's bridge to native code: the page calls a function by name ("page_close", "setTitle",
 * ...) with a JSON object and gets the function's JSON result back. Pages added by a container
 * register their own functions with {@link #addFunction}.
 */
public class FusionBridgeModule extends BaseHybridModule {

    /**
     * One native function the page can call.
     */
    public abstract static class Function {
        /**
         * @param params what the page passed, never null
         * @return the answer for the page, may be null
         */
        public abstract JSONObject execute(JSONObject params);
    }

    private final Map<String, Function> functions = new ConcurrentHashMap<>();

    public FusionBridgeModule(HybridableContainer container) {
        super(container);
    }

    /** A later function of the same name replaces the earlier one. */
    public void addFunction(String name, Function function) {
        if (name != null && function != null) {
            functions.put(name, function);
        }
    }

    public boolean hasFunction(String name) {
        return name != null && functions.containsKey(name);
    }

    /**
     * Runs the named function; null when there is none.
     */
    public JSONObject callFunction(String name, JSONObject params) {
        Function function = name != null ? functions.get(name) : null;
        if (function == null) {
            return null;
        }
        return function.execute(params != null ? params : new JSONObject());
    }

    /**
     * The page's entry: {@code window.Fusion.invoke(name, JSON.stringify(params))} returns the
     * result as a JSON string ("{}" for a function without answer, "" when there is none).
     */
    @JavascriptInterface
    public String invoke(String name, String params) {
        JSONObject args;
        try {
            args = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            args = new JSONObject();
        }
        if (!hasFunction(name)) {
            return "";
        }
        JSONObject result = callFunction(name, args);
        return result != null ? result.toString() : "{}";
    }
}
