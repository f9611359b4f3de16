/*
 * Declares a carpool scene that can also open an address picker from either an Activity or a
 * Fragment, passing address parameters and a request code, and may throw AddressException.
 */
package com.didi.map.flow.scene.address;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.didi.map.flow.carpool.scene.CarpoolScene;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;

public interface AddressSelector extends CarpoolScene {
    void selectAddress(Activity activity, AddressParam addressParam, int requestcode) throws AddressException;
    void selectAddress(Fragment fragment, AddressParam addressParam, int requestcode) throws AddressException;
}
