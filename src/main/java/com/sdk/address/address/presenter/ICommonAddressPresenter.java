/*
 * Declares the calls a common-address page makes on its presenter: a fetch, a cached fetch, and a
 * delete that also takes an address string.
 */
package com.sdk.address.address.presenter;

import com.sdk.poibase.AddressParam;

/**
 * 常用地址的读取与删除
 */
public interface ICommonAddressPresenter {

    void getCommonAdderss(AddressParam param);

    void getCommonAdderssCache(AddressParam param);

    void deleteCommonAdderss(AddressParam param, String address);
}
