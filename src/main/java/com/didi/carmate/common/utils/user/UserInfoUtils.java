/*
 * Static getters over the login facade. Each passes the facade's value through nonNull, so callers
 * never receive null.
 */
package com.didi.carmate.common.utils.user;

import com.didi.one.login.LoginFacade;

/**
 * 当前登录用户的信息，读的是 app 的登录门面；未登录时各项为空串。
 */
public class UserInfoUtils {

    private UserInfoUtils() {
    }

    /**
     * 手机号
     */
    public static String getPhone() {
        return nonNull(LoginFacade.getPhone());
    }

    /**
     * 登录 token
     */
    public static String getToken() {
        return nonNull(LoginFacade.getToken());
    }

    /**
     * ticket，即登录 token
     */
    public static String getTicket() {
        // Returns exactly what getToken returns.
        return getToken();
    }

    /**
     * 用户 uid
     */
    public static String getUid() {
        return nonNull(LoginFacade.getUid());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
