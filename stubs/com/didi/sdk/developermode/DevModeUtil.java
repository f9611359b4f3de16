/*
 * Stand-in for the maker's SDK developer-mode environment switch (com.didi.sdk.developermode.DevModeUtil).
 * There is no developer screen: every run is the release environment.
 */
package com.didi.sdk.developermode;

import android.content.Context;

public class DevModeUtil {

    public enum DevEnvironment {
        RELEASE, DEBUG, UNDEFINE
    }

    public static DevEnvironment getDevEnvironment(Context context) {
        return DevEnvironment.RELEASE;
    }
}
