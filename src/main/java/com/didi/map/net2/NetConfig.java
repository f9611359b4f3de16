/*
 * Holds fixed build settings for this package as compile-time constants: a release build type,
 * debug turned off, a version code and a version name, all read statically by callers.
 */
package com.didi.map.net2;

import com.didi.hotpatch.Hack;

/**
 * Build configuration constants.
 */
public final class NetConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.didi.map.nettransformation";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "0.0.7";

    public NetConfig() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
