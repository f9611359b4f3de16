/*
 * Receives location fixes, locate errors and provider status changes, and must supply the non-null
 * BtsWzConfig used for locating.
 */
package com.didi.galrotra.common.location;

import android.support.annotation.NonNull;

import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.ErrInfo;

public interface LocateListener {
    void onLocated(DIDILocation didiLocation);

    void onLocateError(int type, ErrInfo errInfo);

    void onStatusChanged(String provider, int status, String message);

    @NonNull
    BtsWzConfig getLocateConfig();
}
