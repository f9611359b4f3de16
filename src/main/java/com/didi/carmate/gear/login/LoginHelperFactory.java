/*
 * All three getters return the same shared LoginHelper instance, whichever name a caller uses; the
 * class itself cannot be instantiated.
 */
package com.didi.carmate.gear.login;

/**
 * 取登录状态入口（LoginHelper）的工厂。
 */
public final class LoginHelperFactory {

    private LoginHelperFactory() {
    }

    public static LoginHelper get() {
        return LoginHelper.getInstance();
    }

    public static LoginHelper getInstance() {
        return LoginHelper.getInstance();
    }

    public static LoginHelper getLoginInfo() {
        return LoginHelper.getInstance();
    }
}
