package com.sdk.poibase;

import android.content.Context;

/**
 * @Brief manager interface include select locaiton
 */
public interface ManagerCallback {

    /**
     * Receives the picked point's coordinates and its display name.
     */
    public void onLocationPicked(Context context, double lat, double lng, String displayName);
}
