/*
 * Holds fixed build constants for this library: a release build type and mode, an empty flavor, a
 * version code and name, with debug and tracing off.
 */
package com.didi.map.flow;

public final class FlowBuildInfo {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.didi.map.flow";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.1.431";

    public static final boolean ENABLE_TRACE = false;
    public static final String BUILD_MODE = "release";

    public FlowBuildInfo() {}
}
