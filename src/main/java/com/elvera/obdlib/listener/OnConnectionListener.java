/*
 * Callback for connection outcome: an error code with message, or success.
 */
package com.elvera.obdlib.listener;

public interface OnConnectionListener {
    void onConnectionError(int code, String msg);

    void onConnectionSuccess();
}
