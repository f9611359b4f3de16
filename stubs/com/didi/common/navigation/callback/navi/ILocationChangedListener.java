/*
 * Stand-in for the navigation SDK's location source (com.didi.common.navigation.callback.navi.ILocationChangedListener).
 */
package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.GpsLocation;

public interface ILocationChangedListener {
    GpsLocation getLastKnownLocation();
}
