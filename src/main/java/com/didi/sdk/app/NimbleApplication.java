package com.didi.sdk.app;

import android.app.Application;

/**
 * Holds the running application for the Nimble frame. NimbleApplicationDelegate writes the field
 * by reflection when the application attaches its base context.
 */
public class NimbleApplication extends Application {

    private static Application appContext;

    public static Application getAppContext() {
        return appContext;
    }
}
