/*
 * Stand-in for the Getui push SDK's entry (com.igexin.sdk.PushManager). No push service is in this
 * build: initialize registers nothing, and there is no client id.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public String getClientid(Context context) {
        return null;
    }
}
