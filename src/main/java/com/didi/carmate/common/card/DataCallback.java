/*
 * Receives a card result as an integer action plus JSON data.
 */
package com.didi.carmate.common.card;

import org.json.JSONObject;

public interface DataCallback {
    void onResult(int action, JSONObject data);
}
