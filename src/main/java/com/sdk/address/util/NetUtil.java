/*
 * Answers two questions for request handling: whether the device has a connected active network,
 * and whether an IOException comes from connectivity rather than from the server. The exception
 * check walks the cause chain, so a connectivity error wrapped inside another exception still
 * counts.
 */
package com.sdk.address.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 网络状态与网络异常的判断
 */
public final class NetUtil {
    private NetUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is reported as available, unlike a null context, which is
        // reported as unavailable.
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 连不上、超时、域名解析失败算网络异常，其余（服务端错误、解析失败）不算
     */
    public static boolean isNetException(IOException e) {
        Throwable t = e;
        // Checks the exception and then each cause in turn; a null argument ends the loop at once
        // and returns false.
        while (t != null) {
            if (t instanceof ConnectException || t instanceof SocketTimeoutException
                    || t instanceof UnknownHostException) {
                return true;
            }
            t = t.getCause();
        }
        return false;
    }
}
