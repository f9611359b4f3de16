/*
 * Network helpers: an availability check through the connectivity service, and a URL query
 * stripper. Two classifiers read the SDK's network type string: one is a fast-or-slow test, the
 * other maps to the NETWORK_ constants.
 */
package com.didi.galrotra.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.didi.sdk.util.SystemUtil;

public class NetworkUtils {

    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_OTHER = 3;

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        // Null when there is no active network, which counts as unavailable.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    public static String stripQuery(String url) {
        if (!TextUtils.isEmpty(url) && url.indexOf("?") != -1) {
            // Keeps everything before the first "?", so "a/b?x=1" becomes "a/b". The regex needs
            // the escape because "?" is a quantifier.
            url = url.split("\\?")[0];
        }
        return url;
    }

    public static boolean isFastNetwork() {
        final String networkTypeStr = SystemUtil.getNetworkType();
        // Only exactly "WIFI" or "4G" count as fast; any other value, null included, is slow.
        return TextUtils.equals(networkTypeStr, "WIFI") || TextUtils.equals(networkTypeStr, "4G");
    }

    public static int getNetworkTypeCode(Context ctx) {
        int networkType = NETWORK_UNKNOWN;
        final Object telephony = ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // NETWORK_UNKNOWN comes back only when the telephony service is missing; otherwise the
        // result is OTHER, MOBILE or WIFI.
        if (telephony == null) {
            return networkType;
        }
        String networkTypeStr = SystemUtil.getNetworkType();
        int networkTypeCode;
        // Two steps: the string maps to an intermediate code, then codes 1 to 3 become MOBILE, 4
        // becomes WIFI, and 0 or an unrecognised string (-1) becomes OTHER. For example, "3G"
        // gives 2, then MOBILE.
        switch (networkTypeStr) {
            case "UNKNOWN":
                networkTypeCode = 0;
                break;
            case "2G":
                networkTypeCode = 1;
                break;
            case "3G":
                networkTypeCode = 2;
                break;
            case "4G":
                networkTypeCode = 3;
                break;
            case "WIFI":
                networkTypeCode = 4;
                break;
            default:
                networkTypeCode = -1;
                break;
        }
        switch (networkTypeCode) {
            case 0:
                networkType = NETWORK_OTHER;
                break;
            case 1:
            case 2:
            case 3:
                networkType = NETWORK_MOBILE;
                break;
            case 4:
                networkType = NETWORK_WIFI;
                break;
            default:
                networkType = NETWORK_OTHER;
        }
        return networkType;
    }
}
