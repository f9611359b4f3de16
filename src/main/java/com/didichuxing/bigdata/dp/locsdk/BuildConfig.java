package com.didichuxing.bigdata.dp.locsdk;

import com.didi.hotpatch.Hack;

public final class BuildConfig {

    public final static boolean DEBUG = false;

    public final static String APPLICATION_ID = "com.didichuxing.bigdata.dp.locsdk";

    public final static String BUILD_BRANCH = "passenger";

    public final static String BUILD_TYPE = "release";

    public final static String BUILD_VERSION = "201806011238";

    public final static String FLAVOR = "";

    public final static int VERSION_CODE = 2462;

    public final static String VERSION_NAME = "2.4.62";

    public BuildConfig() {
        // Never runs; only references the Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

}
