/*
 * A no-op LocateListener: every callback ignores its arguments, and getLocateConfig returns null,
 * so it carries no locating settings.
 */
package com.didi.galrotra.common.location;

import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.ErrInfo;

/**
 * 空定位监听器
 */
public class EmptyLocateListener implements LocateListener {
    @Override
    public void onLocated(DIDILocation location) {

    }

    @Override
    public void onLocateError(int errEntrance, ErrInfo errInfo) {

    }

    @Override
    public void onStatusChanged(String s, int i, String s1) {

    }

    @Override
    public BtsWzConfig getLocateConfig() {
        return null;
    }
}
