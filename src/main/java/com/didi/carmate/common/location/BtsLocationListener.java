/*
 * Callback for BtsLocationManager: a new fix, an error with its code, and provider status updates,
 * plus the LocateConfig that describes the wanted locating.
 */
package com.didi.carmate.common.location;

import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.LocationErrorInfo;

/**
 * 注册到 {@link BtsLocationManager} 的定位监听；getLocateConfig 说明需要怎样的定位。
 */
public interface BtsLocationListener {

    void onLocationChanged(DIDILocation location);

    void onLocationError(int errNo, LocationErrorInfo info);

    void onStatusUpdate(String name, int status, String desc);

    LocateConfig getLocateConfig();
}
