/*
 * Stand-in for the maker's security SDK ids: the install id (suuid) kept by the login module, and
 * no hardware device id (the same install id is given).
 */
package com.didi.sdk.security;

public class SecurityUtil {

    public static String getSUUID() {
        return com.didi.one.login.utils.SecurityUtil.getSUUID();
    }

    public static String getUUID() {
        return com.didi.one.login.utils.SecurityUtil.getSUUID();
    }

    public static String getDeviceId() {
        return com.didi.one.login.utils.SecurityUtil.getSUUID();
    }
}
