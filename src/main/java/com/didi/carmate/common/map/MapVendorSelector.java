/*
 * Picks which map vendor to use from a coordinate system name or a country code, and checks
 * whether Google Play services are usable. vendorForRegion and resolveVendor work as a chain:
 * resolveVendor asks vendorForRegion for a vendor. If that vendor is Google but the services check
 * fails, it falls back to the default and shows the caller's toast text. Every lookup returns the
 * default vendor for empty or unrecognised input.
 */
package com.didi.carmate.common.map;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.CountryManager2;
import com.didi.carmate.common.map.util.CoordUtils;
import com.didi.common.map.MapUtils;
import com.didi.common.map.MapVendor;
import com.didi.sdk.util.ToastHelper;

public class MapVendorSelector {
    /**
     * Shared fallback vendor, also read by CoordUtils, so changing it changes every default path
     * in both classes.
     */
    public static final MapVendor defaultVendor = MapVendor.DIDI;
    public static final MapVendor DEFAULT_VENDOR = defaultVendor;

    public static boolean isGoogleServiceAvailable(Context context) {
        // Treats only a result of 0 from the availability check as available; any other code
        // counts as unavailable.
        return MapUtils.isGooglePlayServicesAvailable(context, MapVendor.GOOGLE) == 0;
    }

    /**
     * Only "wgs84" selects Google; "gcj02", "bd09", null, empty and any other string all give the
     * default vendor.
     */
    public static MapVendor vendorForCoordSystem(String coordSystem) {
        MapVendor vendor = defaultVendor;
        if (!TextUtils.isEmpty(coordSystem)) {
            switch (coordSystem) {
                case CoordUtils.COORD_GCJ02:
                    vendor = defaultVendor;
                    break;
                case CoordUtils.COORD_WGS84:
                    vendor = MapVendor.GOOGLE;
                    break;
            }
        }
        return vendor;
    }

    /**
     * Google is chosen only when CountryManager2.isTaiwanCode accepts the code; every other
     * non-empty code, and null or empty, gives the default.
     */
    public static MapVendor vendorForRegion(String countryCode) {
        MapVendor vendor = defaultVendor;
        if (!TextUtils.isEmpty(countryCode)) {
            if (CountryManager2.isTaiwanCode(countryCode)) {
                vendor = MapVendor.GOOGLE;
            } else {
                vendor = defaultVendor;
            }
        }
        return vendor;
    }

    /**
     * 根据国家码来决定使用哪个地图
     * 如果使用 Google 的话，检查 Google play 服务是否可用
     */
    public static MapVendor resolveVendor(
            Context context, String countryCode, String toastNoGoogleService) {
        MapVendor mapVendor = vendorForRegion(countryCode);
        // The toast is shown only on the fallback path, so a caller that gets the default vendor
        // back cannot tell whether a fallback happened without watching for it.
        if (mapVendor == MapVendor.GOOGLE && !isGoogleServiceAvailable(context)) {
            mapVendor = defaultVendor;
            ToastHelper.showShortInfo(context, toastNoGoogleService);
        }
        return mapVendor;
    }
}
