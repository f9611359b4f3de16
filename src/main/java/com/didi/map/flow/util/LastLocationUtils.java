/*
 * Converts the location manager's last known fix into a map LatLng and returns null when no fix
 * exists; OrderConfirmScene uses it to decide whether to frame the user's location.
 */
package com.didi.map.flow.util;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

public class LastLocationUtils {
    /**
     * 获取最新的定位点,没有则为空.
     */
    public static LatLng getLastKnownLatLng(Context context) {
        DIDILocation lastLoc = DIDILocationManager.getInstance(context).getLastKnownLocation();
        if (lastLoc == null) {
            return null;
        }
        return new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude());
    }
}
