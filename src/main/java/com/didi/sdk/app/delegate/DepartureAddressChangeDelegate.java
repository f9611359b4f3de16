package com.didi.sdk.app.delegate;

import com.didi.sdk.address.address.entity.Address;

/**
 * Told, through the service-provider lookup, when the departure address changes (the user moved
 * the pick-up pin or picked a recommended point). DepartureAddressChangeManager calls them in turn.
 */
public interface DepartureAddressChangeDelegate {

    void onAddressChanged(Address address);
}
