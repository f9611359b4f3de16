package com.didi.navi.sctxsdk;

import com.didi.hotpatch.Hack;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.didi.navi.sctxsdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 386;
    public static final String VERSION_NAME = "1.0.0";
    public static final String API_HOST = "http://api.example";
    public static final String GIT_COMMIT = "535e4df48a574ce81229d655bfe8c539ebf066ea";
    public static final String FULL_VERSION_NAME = "1.0.0.386-SNAPSHOT";

    public BuildConfig() {
        if(Boolean.FALSE) {

            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
                ;
            }
        }
    }
}
