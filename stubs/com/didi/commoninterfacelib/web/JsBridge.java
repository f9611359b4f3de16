/*
 * Stand-in for the common interface library's JS bridge: a native function that a web page calls
 * by name.
 */
package com.didi.commoninterfacelib.web;

import org.json.JSONObject;

public class JsBridge {

    public interface JsFunction {
        void onCall(String method, JSONObject params);
    }
}
