package com.didi.sdk.app;

import android.content.Context;

/**
 * Access to the application for classes that have no context of their own at hand.
 */
public class DIDIApplicationDelegate {

    /**
     * The running application, as DIDIBaseApplication keeps it; null before its base context is
     * attached.
     */
    public static Context getAppContext() {
        return DIDIBaseApplication.getAppContext();
    }
}
