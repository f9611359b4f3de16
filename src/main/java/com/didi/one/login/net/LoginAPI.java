/*
 * Chooses base URLs for the login services among test, pre-release and production hosts, all
 * through static state. Calling setDebugMode or setDevModeListener sets mode, and isTestNow
 * combines mode, testMode and the listener's reported environment into one test-or-not answer. The
 * passport, common, KD and captcha getters each consult isTestNow, and the passport getter also
 * checks for pre-release. KD hosts can be replaced at runtime, while the XJ host is fixed.
 */
package com.didi.one.login.net;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;

public class LoginAPI {
    public static final String  BASE_PASSPORT_URL 	= "https://epassport.example/passport";
    public static final String  BASE_COMMON_URL = "https://common.example";

    private static final String PRE_PASSPORT_URL = "https://prepassport.example/passport";

    public static final String TEST_PASSPORT_URL = "http://passport.test.example/passport";
    public static final String TEST_COMMON_URL = "http://common.test.example/qa";

    private static final String XJ_BASE_URL = "https://smsgw.example";

    private static final String CAPTCHA_URL = "https://pic.risk.example/risk-pic/verification-code/img/create-get.htm";
    private static final String TEST_CAPTCHA_URL = "http://test-pic.intra.example/risk-pic/verification-code/img/create-get.htm";

    private static final int MODE_LISTENER = 1;
    private static final int MODE_DEBUG = 2;

    /**
     * Stays 0 until one of the two setters runs; in that state isTestNow simply returns testMode.
     */
    private static int mode;


    private static DevModeListener devModeListener;
    private static String kdBaseURL = "https://daijia.example";
    private static String testKDURL = "https://test.daijia.example:9002";

    /**
     * Only setDebugMode and runTest change this, and both only set it to true.
     */
    private static boolean testMode = false;

    public LoginAPI() {
        // Never runs; keeps a reference to the hot-patch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 是否使用测试URL模式
     */
    public static void setDebugMode() {
        mode = MODE_DEBUG;
        testMode = true;
    }

    /**
     * A later setDebugMode switches mode back, but this listener stays stored and isPreRelease
     * still reads it.
     */
    public static void setDevModeListener(DevModeListener listener) {
        LoginAPI.devModeListener = listener;
        mode = MODE_LISTENER;
    }



    /**
     * Only ever turns test mode on, and only when the listener reports Undefine; it never turns it
     * off.
     */
    public static void runTest() {
    	    if (devModeListener != null && devModeListener.getDevMode() == DevModeListener.LoginEnvironment.Undefine)
    		    testMode=true;
    }

    public static boolean isTestNow(){
        boolean isTestUrl = testMode;

        // In listener mode, Release and PreRelease give false, while Debug and Undefine give true.
        if (mode == MODE_LISTENER) {
            if (devModeListener != null) {
                if (devModeListener.getDevMode() == DevModeListener.LoginEnvironment.Release) {
                    isTestUrl = false;
                }
                else if (devModeListener.getDevMode() == DevModeListener.LoginEnvironment.Debug) {
                    isTestUrl = true;
                }
                else if (devModeListener.getDevMode() == DevModeListener.LoginEnvironment.Undefine) {
                    isTestUrl = true;
                }
                else if (devModeListener.getDevMode() == DevModeListener.LoginEnvironment.PreRelease) {
                    isTestUrl = false;
                }
            }
            else {
                // A null listener in listener mode falls back to testMode.
                isTestUrl = testMode;
            }
        } else if (mode == MODE_DEBUG){
            isTestUrl = testMode;
        }

        return isTestUrl;
    }

    public static String getPassportURL() {
        // Example: a listener reporting PreRelease makes isTestNow false and isPreRelease true,
        // which yields PRE_PASSPORT_URL. Debug yields TEST_PASSPORT_URL.
        return isTestNow() ? TEST_PASSPORT_URL : (isPreRelease() ? PRE_PASSPORT_URL : BASE_PASSPORT_URL);
    }

    private static boolean isPreRelease() {
        // Reads the listener whatever the mode is; without a listener this is false.
        return devModeListener != null && devModeListener.getDevMode() == DevModeListener.LoginEnvironment.PreRelease;
    }

    public static String getCommonURL(Context context) {
        // In test mode, a non-empty URL from DevModeUrl takes precedence over TEST_COMMON_URL. The
        // context is used only for that lookup.
        return isTestNow() ? (!TextUtils.isEmpty(DevModeUrl.getCommonApiUrl(context)) ? DevModeUrl.getCommonApiUrl(context) : TEST_COMMON_URL) : BASE_COMMON_URL;
    }

    public static String getXJURL() {
        // Ignores test mode and always returns the same host.
        return XJ_BASE_URL;
    }

    public static String getKDURL() {
        // Both choices are mutable fields, so the setters below change what this returns.
        return isTestNow() ? testKDURL : kdBaseURL;
    }

    public static String getCaptchaURL() {
        return isTestNow() ? TEST_CAPTCHA_URL : CAPTCHA_URL;
    }

    public static void setBaseKDURL(String url) {
        kdBaseURL = url;
    }

    public static void setTestKDURL(String url) {
        testKDURL = url;
    }

    public static String getBaseKDURL() {
        return kdBaseURL;
    }

    public static String getTestKDURL() {
        return testKDURL;
    }

    /**
     * This is a public, non-final static, so other code may reassign it, and getLawUrl returns the
     * current value.
     */
    public static String TAXI_SERVICE_TERM_WEB_URL = "https://static.example/static/dpubimg/dpub2_project_16227/index_16227.html";

    public static  String getLawUrl(){

        return TAXI_SERVICE_TERM_WEB_URL;
    }


}
