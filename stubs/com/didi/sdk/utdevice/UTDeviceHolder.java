// Stand-in for the device-id SDK's holder (com.didi.sdk.utdevice.UTDeviceHolder): it keeps the
// app's UTDID source for the pay SDK.
package com.didi.sdk.utdevice;

public final class UTDeviceHolder {

    private static final UTDeviceHolder INSTANCE = new UTDeviceHolder();

    private UTDeviceListener listener;

    private UTDeviceHolder() {
    }

    public static UTDeviceHolder getInstance() {
        return INSTANCE;
    }

    public void setDeviceListener(UTDeviceListener listener) {
        this.listener = listener;
    }
}
