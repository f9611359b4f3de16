/*
 * Picks a map vendor by enum name, ignoring case. It falls back to MapVendorSelector.defaultVendor
 * for an unknown or null name, and also for GOOGLE when Google services are missing, in which case
 * it shows the given toast.
 */
package com.didi.carmate.common.map;

import android.content.Context;

import com.didi.sdk.util.ToastHelper;
import com.didi.common.map.MapVendor;

/**
 * 按名字选地图供应商; 谷歌地图不可用时换成默认地图并提示
 */
public final class BtsMapVendorUtil {

    private BtsMapVendorUtil() {
    }

    public static MapVendor getMapVendor(Context context, String vendorName, String toastNoGoogleService) {
        MapVendor vendor = MapVendorSelector.defaultVendor;
        for (MapVendor v : MapVendor.values()) {
            // equalsIgnoreCase(null) is false, so a null name keeps the default vendor.
            if (v.name().equalsIgnoreCase(vendorName)) {
                vendor = v;
            }
        }
        if (vendor == MapVendor.GOOGLE && !MapVendorSelector.isGoogleServiceAvailable(context)) {
            vendor = MapVendorSelector.defaultVendor;
            ToastHelper.showShortInfo(context, toastNoGoogleService);
        }
        return vendor;
    }
}
