package com.didi.sdk.map.mappoiselect.util;

import android.content.Context;

/**
 * Who asks the POI service: 1 for the passenger app (the only app of this build).
 */
public final class RequesterTypeUtils {

    public static final int REQUESTER_PASSENGER = 1;

    private RequesterTypeUtils() {
    }

    public static int getRequesterType(Context context) {
        return REQUESTER_PASSENGER;
    }
}
