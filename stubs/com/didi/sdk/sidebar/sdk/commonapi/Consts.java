/*
 * Stand-in for the sidebar SDK's environment constants (com.didi.sdk.sidebar.sdk.commonapi.Consts):
 * one environment, the local backend.
 */
package com.didi.sdk.sidebar.sdk.commonapi;

import android.content.Context;

public class Consts {

    public static String getCommonApiByEnviroment(Context context) {
        return System.getProperty("didi.rpc.base", "http://127.0.0.1:8080");
    }

    public static boolean isTestEnviroment(Context context) {
        return false;
    }
}
