package com.didi.sdk.misconfig.store;

/**
 * Told when the city of the menu configuration changes; -1 stands for no city.
 */
public interface ICityChangeListener {

    void onCityChange(int oldCityId, int newCityId);
}
