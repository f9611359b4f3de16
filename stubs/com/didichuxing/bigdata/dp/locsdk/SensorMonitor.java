/*
 * Stand-in for the maker's location SDK sensor state (com.didichuxing.bigdata.dp.locsdk.SensorMonitor):
 * whether Wi-Fi and GPS are on, from the system services.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

public class SensorMonitor {
    private static SensorMonitor instance;
    private final Context context;

    private SensorMonitor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SensorMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new SensorMonitor(context);
        }
        return instance;
    }

    public boolean isWifiEnabled() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public boolean isWifiAllowScan() {
        return isWifiEnabled();
    }

    public boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
