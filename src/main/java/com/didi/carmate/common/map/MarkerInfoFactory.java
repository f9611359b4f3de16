/*
 * Callback that builds the optional info window for a marker, or returns null when none is wanted.
 */
package com.didi.carmate.common.map;

import android.content.Context;
import android.support.annotation.Nullable;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.common.map.model.Marker;

public interface MarkerInfoFactory {
    @Nullable
    MarkerInfoWindow createInfoWindow(
            Context context, Marker marker, boolean isMain, MapPoint point);
}
