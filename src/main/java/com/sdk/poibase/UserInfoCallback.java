/*
 * Supplies the signed-in user's id, token and phone number when asked.
 */
package com.sdk.poibase;

/**
 * @Brief 由业务方提供当前登录用户的信息
 */
public interface UserInfoCallback {
    String getUid();

    String getToken();

    String getPhoneNumber();
}
