/*
 * These are the calls a view makes on the address-selection presenter: recommend and suggest
 * lookups, geocoding a chosen poi, saving a common address and clearing on logout.
 */
package com.sdk.address.address.presenter;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;

public interface IAddressPresenter {

    void uploadPoi(AddressParam param, RpcPoi poi);

    void onLogout(AddressParam param);

    void getRecommendPoiList(AddressParam param);

    void getSuggestPoiList(AddressParam param, String key, boolean continuous);

    void getGeocodeResult(AddressParam param, RpcPoi poi);

    void setCommonAddress(AddressParam param, RpcPoi poi);
}
