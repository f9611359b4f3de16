package com.sdk.poibase;

/**
 * @Brief 地址 SDK 取用户信息的回调（uid、token、手机号）
 */
public interface AddressGetUserInfoCallback extends UserInfoCallback {
}
