/*
 * Stand-in for the map SDK's utilities: the Google Play services check and bounds recentring. No Google map engine is
 * present in the stand-ins, so the check always answers "not available" (1, SERVICE_MISSING).
 */
package com.didi.common.map;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;

public class MapUtils {

    /** 0 means available; any other value means the vendor's services cannot be used. */
    public static int isGooglePlayServicesAvailable(Context context, MapVendor vendor) {
        return 1;
    }

    /**
     * The bounds grown so that the given point is their centre (each side as far from it as the
     * farther of the two); the bounds as they are when either is missing.
     */
    public static LatLngBounds recalculateBounds(LatLngBounds bounds, LatLng center) {
        if (bounds == null || center == null) {
            return bounds;
        }
        double dLat = Math.max(Math.abs(bounds.northeast.latitude - center.latitude),
                Math.abs(center.latitude - bounds.southwest.latitude));
        double dLng = Math.max(Math.abs(bounds.northeast.longitude - center.longitude),
                Math.abs(center.longitude - bounds.southwest.longitude));
        return new LatLngBounds(new LatLng(center.latitude - dLat, center.longitude - dLng),
                new LatLng(center.latitude + dLat, center.longitude + dLng));
    }
}
