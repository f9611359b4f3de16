/*
 * Stand-in for the function base library's request callback (com.didi.function.base.net.RequestCallback).
 */
package com.didi.function.base.net;

import org.json.JSONObject;

public interface RequestCallback {
    void onSuccess(JSONObject response);

    void onFailure(JSONObject response);
}
