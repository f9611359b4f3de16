/*
 * Stand-in for the address SDK's entry (com.didi.sdk.address.IDidiAddressApi): the common address
 * (home / company) page.
 */
package com.didi.sdk.address;

import androidx.fragment.app.Fragment;

import com.didi.sdk.address.address.AddressParam;

public interface IDidiAddressApi {
    void setCommonAddress(Fragment fragment, AddressParam param, int requestCode) throws AddressException;
}
