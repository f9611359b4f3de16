/*
 * Stand-in for the map pin SDK's pickup pin (com.didi.sdk.map.common.syncdeparture.AddressManager).
 */
package com.didi.sdk.map.common.syncdeparture;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.map.common.base.model.LocationInfo;
import com.didi.sdk.map.common.syncdeparture.listener.OnDepartureAddressChangedListener;

public interface AddressManager {
    void start();

    void destroy();

    void setOperationType(String operation);

    void setDepartureLocation(LatLng latLng, MapPadding padding, boolean animate, boolean resolve, boolean showBubble);

    void updateLocation(LocationInfo location);

    void addDepartureAddressChangedListener(OnDepartureAddressChangedListener listener);

    void removeDepartureAddressChangedListener(OnDepartureAddressChangedListener listener);

    <T> T createBubble(Class<T> bubbleClass, String tag);

    void removeBubbles(boolean all);
}
