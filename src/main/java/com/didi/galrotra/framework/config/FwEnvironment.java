/*
 * Holds process-wide environment switches as mutable static fields: debug flags, base service
 * URLs, mock-location and test switches, and a lazily detected build flavor. getFlavor checks once
 * whether a marker class is on the classpath and caches the answer. applyMockLocation enables mock
 * locations in the location SDK when allowMock is set.
 */
package com.didi.galrotra.framework.config;

import android.content.Context;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 畅行的环境变量
 */
public final class FwEnvironment {
    // ----------------------------------------------------------------------
    // Const...
    private static final String TAG = "BtsEnv";

    /**
     * 正常版
     */
    public static final int FLAVOR_NORMAL = 1;
    /**
     * 内部版
     */
    public static final int FLAVOR_BLORD = 2;

    public static boolean debugEnabled = false;

    /**
     * 同debugEnabled
     */
    public static boolean DEBUG = false;

    /**
     * 是否调试环境
     */
    public static boolean isDebug = false;

    public static String commonBaseUrl = "https://common.example/";
    /**
     * 业务基础接口地址
     */
    public static String apiBaseUrl = "https://api.example/beatles/";

    /**
     * 同apiBaseUrl
     */
    public static String API_BASE_URL = apiBaseUrl;
    /**
     * h5
     */
    public static String h5BaseUrl = "https://api.example/beatles/h5/";

    /**
     * 甲壳虫地址
     */
    public static String beatlesBaseUrl = "https://api.example/beatles/";

    /**
     * 是否允许使用mock定位点
     */
    public static boolean allowMock = false;

    public static boolean testMode = false;

    /**
     * -1 means the flavor has not been detected yet; getFlavor's first call replaces it with
     * FLAVOR_NORMAL or FLAVOR_BLORD.
     */
    private static int flavor = -1;

    // ----------------------------------------------------------------------
    // Method...

    /**
     * 获取口味，是正常版还是内部版
     * @return 口味
     */
    public static int getFlavor() {
        if (flavor == -1) {
            // The normal flavor is set first, so a missing marker class, which throws
            // ClassNotFoundException, leaves it in place.
            flavor = FLAVOR_NORMAL;
            try {
                Class.forName("com.galrotra.env.flavor.Blord");
                flavor = FLAVOR_BLORD;
            } catch (ClassNotFoundException e) {
                // do nothing
            }
            LogUtils2.info(TAG, "Flavor is " + flavor);
        }
        // flavor can only be 1 or 2 here, so this returns the cached value.
        return flavor == FLAVOR_BLORD ? FLAVOR_BLORD : FLAVOR_NORMAL;
    }

    public static void applyMockLocation(Context context) {
        LogUtils2.info(TAG, "allow mock = " + allowMock);
        if (allowMock) {
            // This method only ever enables mock locations; when allowMock is false it turns
            // nothing off.
            DIDILocationManager.getInstance(context.getApplicationContext()).enableMockLocation(true);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EnvTag {

    }
}
