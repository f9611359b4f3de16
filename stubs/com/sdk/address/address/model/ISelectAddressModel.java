/*
 * Stand-in for the address SDK's address model (com.sdk.address.address.model.ISelectAddressModel):
 * the POI requests of the address pages and the cache of the user's common addresses.
 */
package com.sdk.address.address.model;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;

public interface ISelectAddressModel {
    void getRecommendPoiList(AddressParam param, ResultCallback callback);

    void getSuggestPoiList(AddressParam param, ResultCallback callback);

    void getGeocodeResult(AddressParam param, RpcPoi poi, ResultCallback callback);

    void getCommonAddress(AddressParam param, ResultCallback<RpcCommon> callback);

    void setCommonAddress(AddressParam param, RpcPoi poi, ResultCallback callback);

    void deleteCommonAddress(AddressParam param, String commonId, ResultCallback callback);

    RpcCommon getCommonAddressCache(String uid);

    void setCommonAddressCache(String uid, RpcCommon common);
}
