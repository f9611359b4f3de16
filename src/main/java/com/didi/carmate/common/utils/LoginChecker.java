/*
 * Answers whether an action must stop for lack of login: false when logged in, otherwise true,
 * after starting the login flow when toLogin is set.
 */
package com.didi.carmate.common.utils;

import android.content.Context;

import com.didi.carmate.gear.login.LoginHelper;

/**
 * 操作前的登录检查.
 */
public final class LoginChecker {

    private LoginChecker() {
    }

    /**
     * @return true 未登录(toLogin 时已去登录), 调用方应停止当前操作
     */
    public static boolean checkLogin(Context context, boolean toLogin) {
        if (LoginHelper.getInstance().isLoggedIn()) {
            return false;
        }
        if (toLogin) {
            LoginHelper.getInstance().login(context);
        }
        return true;
    }
}
