package com.didi.sdk.misconfig.store;

/**
 * Told each time the menu configuration has been rebuilt, and at once on registering when one is
 * already there.
 */
public interface IMisConfigUdateListener {

    void onMisConfigUpdate();
}
