/*
 * A single shared instance forwards each login query and action straight to LoginFacade and holds
 * no state of its own; getInstance and get return the same object, and isLogin and getUserId are
 * aliases of isLoggedIn and getUid.
 */
package com.didi.carmate.gear.login;

import android.content.Context;
import android.content.Intent;

import com.didi.one.login.LoginFacade;

/**
 * 登录状态的统一入口，读的是 app 的登录门面（com.didi.one.login.LoginFacade）。
 */
public class LoginHelper {

    private static final LoginHelper INSTANCE = new LoginHelper();

    private LoginHelper() {
    }

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    public static LoginHelper get() {
        return INSTANCE;
    }

    /**
     * 是否已登录
     */
    public boolean isLoggedIn() {
        return LoginFacade.isLoginNow();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * 登录用户的手机号，未登录时为 null
     */
    public String getPhone() {
        return LoginFacade.getPhone();
    }

    /**
     * 登录用户的token，未登录时为空
     */
    public String getToken() {
        return LoginFacade.getToken();
    }

    /**
     * 登录用户的uid，未登录时为空
     */
    public String getUid() {
        return LoginFacade.getUid();
    }

    /** 同 getUid */
    public String getUserId() {
        return getUid();
    }

    /**
     * 打开登录页
     */
    public void login(Context context) {
        // Passes FLAG_ACTIVITY_SINGLE_TOP and this app's package name to the login facade; the
        // Context must be non-null, since getPackageName is called on it.
        LoginFacade.go2LoginActivityWithFlags(
                context, Intent.FLAG_ACTIVITY_SINGLE_TOP, context.getPackageName(), null);
    }

    /**
     * 退出登录
     */
    public void logout(Context context) {
        LoginFacade.loginOut();
    }
}
