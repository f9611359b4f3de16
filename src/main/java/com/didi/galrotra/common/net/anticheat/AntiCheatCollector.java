/*
 * Gathers device network details into one AntiCheatInfo value: Wi-Fi identifiers, SIM operator
 * codes, serving cell location and a coarse network class. A single instance built on the
 * application context serves results through getAntiCheatInfo. That method returns an empty value
 * without the location permissions and otherwise reuses the last collection for 30 seconds.
 * collectInfo queries the Wi-Fi, telephony and connectivity services in turn, and getNetworkType
 * sorts the active network into the NET_ constants.
 */
package com.didi.galrotra.common.net.anticheat;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.RequiresPermission;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.BtsPermissionUtil;
import com.didi.galrotra.framework.utils.LogUtils2;

import java.io.PrintWriter;
import java.io.StringWriter;

class AntiCheatCollector {
    /**
     * Values stored in AntiCheatInfo.networkType; NET_NONE equals the int default, so an info
     * whose collection stopped early reads as no network.
     */
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    public static final int NET_OTHER = 5;
    private static final boolean ENABLE_LOG = false;
    private static final String TAG = "AntiCheat";

    private static final String TYPE_WIFI = "wifi";
    private static final String TYPE_MOBILE = "mobile";
    private static final String SUBTYPE_GSM = "gsm";
    private static final String SUBTYPE_GPRS = "gprs";
    private static final String SUBTYPE_EDGE = "edge";
    private static final String SUBTYPE_CDMA = "cdma";
    private static final String SUBTYPE_UMTS = "umts";
    private static final String SUBTYPE_HSPA = "hspa";
    private static final String SUBTYPE_HSUPA = "hsupa";
    private static final String SUBTYPE_HSDPA = "hsdpa";
    private static final String SUBTYPE_1XRTT = "1xrtt";
    private static final String SUBTYPE_EHRPD = "ehrpd";
    private static final String SUBTYPE_LTE = "lte";
    private static final String SUBTYPE_UMB = "umb";
    private static final String SUBTYPE_HSPA_PLUS = "hspa+";
    /**
     * Application context taken once at construction, so the long-lived singleton holds no
     * Activity.
     */
    private Context appContext;
    /**
     * 缓存时间, 30秒内得到的参数为同一个
     */
    private static final long CACHE_DURATION_MS = 30 * 1000L;
    /**
     * Last collected value and the wall-clock time it was taken; both start as null and zero, so
     * the first permitted call always collects.
     */
    private AntiCheatInfo cachedInfo;
    private long lastUpdateTime;

    public static synchronized AntiCheatCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * Built on first access to the holder class, that is on the first getInstance call.
         */
        static AntiCheatCollector INSTANCE = new AntiCheatCollector(AppServiceProvider.getAppContext());
    }

    private AntiCheatCollector(Context context) {
        appContext = context.getApplicationContext();
    }

    public AntiCheatInfo getAntiCheatInfo() {
        long now = System.currentTimeMillis();
        // Without the permissions a fresh empty info is returned, and the cache is neither read
        // nor updated.
        if (!BtsPermissionUtil.hasPermissions(AppContext.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return new AntiCheatInfo();
        }

        // Refreshes only once more than CACHE_DURATION_MS has passed: after a collection at
        // 1000000 ms, a call at 1025000 or at exactly 1030000 gets the cached value, while one at
        // 1031000 (31000 elapsed) collects again.
        if(now - lastUpdateTime > CACHE_DURATION_MS) {
            cachedInfo = collectInfo();
            lastUpdateTime = now;
        } else if(cachedInfo == null) {
            // Covers a missing cached value inside the window, so this method never returns null.
            cachedInfo = collectInfo();
            lastUpdateTime = now;
        }
        return cachedInfo;
    }

    /**
     * 采集wifi、运营商、基站及网络类型信息
     */
    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public AntiCheatInfo collectInfo() {
        Context context = appContext;
        AntiCheatInfo info = new AntiCheatInfo();
        // appContext is already the application context, so this is the same object.
        final Context applicationContext = context.getApplicationContext();
        // An exception in any step skips all later steps, so the returned info may hold only Wi-Fi
        // data, or Wi-Fi plus operator data, with the rest left at defaults.
        try {
            // 获取wifi信息
            WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                LogUtils2.debug(TAG, "Wifi info is null");
            } else {
                info.ssid = wifiInfo.getSSID();
                info.bssid = wifiInfo.getBSSID();
                info.macAddress = wifiInfo.getMacAddress();
            }

            TelephonyManager telephonyManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            // The operator string is split after its third character: for 12345, mcc becomes 123
            // and mnc 45; a string of three characters or fewer leaves both null.
            if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
                info.mcc = operator.substring(0, 3);
                info.mnc = operator.substring(3);
            }

            // GSM cells fill cid and lac, and CDMA cells fill stationId and the coordinates; any
            // other cell type leaves all of them at zero.
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (cellLocation != null) { // 需要有位置权限时才能获取到
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation location = (GsmCellLocation) cellLocation;
                    info.cid = location.getCid();
                    info.lac = location.getLac();
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation location = (CdmaCellLocation) cellLocation;
                    info.stationId = location.getBaseStationId();
                    int lat = location.getBaseStationLatitude();
                    int lng = location.getBaseStationLongitude();
                    // Integer.MAX_VALUE marks an unavailable coordinate; if either one is missing,
                    // both are stored as 0.0 instead of keeping one half.
                    if (lat == Integer.MAX_VALUE || lng == Integer.MAX_VALUE) {
                        info.stationLat = 0.0;
                        info.stationLng = 0.0;
                    } else {
                        // The platform reports these in quarter arc-seconds, so dividing by 4 x
                        // 3600 = 14400 gives degrees: 576000 becomes 40.0.
                        info.stationLat = lat / 14400.0;
                        info.stationLng = lng / 14400.0;
                    }
                }
            }

            info.networkType = getNetworkType(context);
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
        }
        return info;
    }

    private int getNetworkType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // NET_OTHER is the fallback, so a null NetworkInfo (no active network, or a failed lookup)
        // yields 5, not NET_NONE; only a known but disconnected network gives NET_NONE.
        int type = NET_OTHER;
        if (info != null) {
            if (!info.isConnected()) {
                type = NET_NONE;
            } else {
                String name = info.getTypeName();
                LogUtils2.debug(TAG, "NetworkType:" + name);
                // 判断WIFI
                if (name.equalsIgnoreCase(TYPE_WIFI)) {
                    type = NET_WIFI;
                } else if (name.equalsIgnoreCase(TYPE_MOBILE)) {
                    // Subtype names are matched case-insensitively in 2G, 3G, 4G order; a mobile
                    // subtype that matches none of them stays NET_OTHER.
                    String subName = info.getSubtypeName();
                    // 判断2G网络
                    if (subName.equalsIgnoreCase(SUBTYPE_GSM)
                            || subName.equalsIgnoreCase(SUBTYPE_GPRS)
                            || subName.equalsIgnoreCase(SUBTYPE_EDGE)) {
                        type = NET_2G;
                    } // 判断3G网络
                    else if (subName.toLowerCase().startsWith(SUBTYPE_CDMA)
                            || subName.equalsIgnoreCase(SUBTYPE_UMTS)
                            || subName.equalsIgnoreCase(SUBTYPE_1XRTT)
                            || subName.equalsIgnoreCase(SUBTYPE_EHRPD)
                            || subName.equalsIgnoreCase(SUBTYPE_HSUPA)
                            || subName.equalsIgnoreCase(SUBTYPE_HSDPA)
                            || subName.equalsIgnoreCase(SUBTYPE_HSPA)) {
                        // Any subtype starting with cdma, such as CDMA - EvDo rev. A, counts as 3G
                        // through the prefix test; the other names must match exactly.
                        type = NET_3G;
                    } // 判断4G网络
                    else if (subName.equalsIgnoreCase(SUBTYPE_LTE)
                            || subName.equalsIgnoreCase(SUBTYPE_UMB)
                            || subName.equalsIgnoreCase(SUBTYPE_HSPA_PLUS)) {
                        // hspa+ is matched here as a whole name; the 3G test for hspa is exact, so
                        // hspa+ does not stop there.
                        type = NET_4G;
                    }
                }
            }
        }
        return type;
    }

    /**
     * Returns null both when there is no active network and when the connectivity lookup throws.
     */
    private NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo info = null;
        try {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取NetworkInfo对象
            info = manager.getActiveNetworkInfo();
            if (info == null) {
                // 网络不可用
                LogUtils2.debug(TAG, "getNetWorkInfo info is null");
            }

        } catch (Exception e) {
            LogUtils2.error(e);
        }

        return info;
    }


    /**
     * Plain result holder; numeric fields stay 0 and strings null when the matching data was not
     * collected.
     */
    public static class AntiCheatInfo {
        public double stationLng;
        public double stationLat;
        public int stationId;
        public String ssid;
        public int cid;
        public String bssid;
        public String macAddress;
        public String mcc;
        public String mnc;
        public int lac;
        public int networkType;


        /**
         * The labels use an m-prefixed form that differs from the field names, for example mStId
         * for stationId and mStlat for stationLat.
         */
        @Override
        public String toString() {
            return "AntiCheatInfo{" +
                    "mSsid='" + ssid + '\'' +
                    ", mBssid='" + bssid + '\'' +
                    ", mMac='" + macAddress + '\'' +
                    ", mMcc='" + mcc + '\'' +
                    ", mMnc='" + mnc + '\'' +
                    ", mNetworkType=" + networkType +
                    ", mlac=" + lac +
                    ", mCid=" + cid +
                    ", mStId=" + stationId +
                    ", mStlng=" + stationLng +
                    ", mStlat=" + stationLat +
                    '}';
        }
    }

}
