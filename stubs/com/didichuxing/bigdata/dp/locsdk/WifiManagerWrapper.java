/*
 * Stand-in for the maker's location SDK Wi-Fi reader (com.didichuxing.bigdata.dp.locsdk.WifiManagerWrapper):
 * the connected access point and the scan results, from the system WifiManager.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiManagerWrapper {
    private final WifiManager wifiManager;

    public WifiManagerWrapper(Context context, WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public List<ScanResult> getScanResults() {
        return wifiManager == null ? null : wifiManager.getScanResults();
    }

    public boolean wifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
