/*
 * Stand-in for the address SDK's factory (com.didi.sdk.address.DidiAddressApiFactory). The address
 * SDK's pages are not in this build: setCommonAddress answers with an AddressException.
 */
package com.didi.sdk.address;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.didi.sdk.address.address.AddressParam;

public class DidiAddressApiFactory {

    public static IDidiAddressApi createDidiAddress(Context context) {
        return new IDidiAddressApi() {
            @Override
            public void setCommonAddress(Fragment fragment, AddressParam param, int requestCode) throws AddressException {
                throw new AddressException("common address page not available");
            }
        };
    }
}
