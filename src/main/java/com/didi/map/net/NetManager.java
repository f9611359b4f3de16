/*
 * Holds the application Context in a static field and answers network questions from it. init must
 * run first: until a Context is stored, isInitialized and isNetworkAvailable report false and
 * getContext returns null. Because the field is static, every caller of the static methods sees
 * the Context from the latest init.
 */
package com.didi.map.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络模块状态：是否已初始化、网络是否可用、是否走代理
 */
public class NetManager {
    private static final NetManager INSTANCE = new NetManager();

    private static Context sContext;

    private NetManager() {
    }

    public static NetManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化，记住应用的 Context；之后 NetClient 才会发请求
     */
    public void init(Context context) {
        if (context != null) {
            // Prefers the application Context, so a passed Activity is not kept in the static
            // field; a null context leaves any earlier value in place.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 没有连接信息时按可用处理
     */
    public static boolean isNetworkAvailable() {
        if (sContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null || info.isConnected();
    }

    /**
     * 不使用 wap 代理
     */
    public static boolean useProxy() {
        return false;
    }

    /**
     * 代理网关返回的提示页（text/vnd.wap.wml）需要重新连接
     */
    public static boolean needsReconnect(String contentType) {
        return contentType != null && contentType.contains("vnd.wap.wml");
    }
}
