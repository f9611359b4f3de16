/*
 * Stand-in for the maker's Getui common handler (com.didi.sdk.push.getui.handle.GCommHandler),
 * which takes the pass-through payloads that name no topic ("lt"). No business of this build
 * subscribes to them: the payload is logged.
 */
package com.didi.sdk.push.getui.handle;

import android.content.Context;
import android.util.Log;

public class GCommHandler implements GPushHandler {

    @Override
    public void handleMessage(byte[] payload, Context context) {
        if (payload != null) {
            Log.d("GCommHandler", new String(payload));
        }
    }
}
