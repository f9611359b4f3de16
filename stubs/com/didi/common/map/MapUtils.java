/*
 * Stand-in for the map SDK's utilities: the Google Play services check. No Google map engine is
 * present in the stand-ins, so the check always answers "not available" (1, SERVICE_MISSING).
 */
package com.didi.common.map;

import android.content.Context;

public class MapUtils {

    /** 0 means available; any other value means the vendor's services cannot be used. */
    public static int isGooglePlayServicesAvailable(Context context, MapVendor vendor) {
        return 1;
    }
}
