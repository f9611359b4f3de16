package com.didi.carmate.framework.utils;

/**
 * 登录状态（框架层入口），读的是 gear 的 LoginHelper。
 */
public final class LoginHelper {

    private static final LoginHelper INSTANCE = new LoginHelper();

    private LoginHelper() {
    }

    public static LoginHelper get() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return com.didi.carmate.gear.login.LoginHelper.getInstance().isLoggedIn();
    }
}
