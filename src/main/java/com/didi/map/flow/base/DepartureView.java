/*
 * Contract for a departure page view: finding a bubble by class, and opening address search from
 * an activity or fragment with a request type. It also covers moving the pin, checking a city,
 * back handling and reset, and takes padding changes through PaddingListener.
 */
package com.didi.map.flow.base;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.map.flow.scene2.PaddingListener;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;

public interface DepartureView extends PaddingListener {
    <T extends DepartureBubble> T findBubble(Class clazz);
    void openAddressSearch(Activity activity, AddressParam param, int requestType) throws AddressException;
    void openAddressSearch(Fragment fragment, AddressParam param, int requestType) throws AddressException;
    void moveTo(LatLng latLng);
    boolean isCityAvailable(int cityId);
    void onBack(Padding padding);
    void resetDeparture();
}
