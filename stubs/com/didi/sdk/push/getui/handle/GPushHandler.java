/*
 * Stand-in for the maker's Getui push handler type (com.didi.sdk.push.getui.handle.GPushHandler):
 * one handler class takes the pass-through payloads of one kind.
 */
package com.didi.sdk.push.getui.handle;

import android.content.Context;

public interface GPushHandler {

    void handleMessage(byte[] payload, Context context);
}
