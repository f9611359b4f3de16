/*
 * Thin helpers over LoginFacade that check login state and open the login screen.
 */
package com.didi.galrotra.common.utils.login;

import android.content.Context;
import android.content.Intent;

import com.didi.one.login.LoginFacade;

public class LoginUtils {
    /**
     * 去登录
     */
    public static void goToLogin(Context context) {
        // A null context does nothing; SINGLE_TOP reuses a login activity already on top instead
        // of stacking another one.
        if (context != null) {
            LoginFacade.go2LoginActivityWithFlags(
                    context, Intent.FLAG_ACTIVITY_SINGLE_TOP, context.getPackageName(), null);
        }
    }

    /**
     * 用户登录；未登录的话启动登录
     *
     * @param isFromUser 为true时仅在未登录或token过期时启动登录，否则总是启动登录
     * @return true：已启动登录；false：已经登录
     */
    public static boolean loginIfRequired(Context context, boolean isFromUser) {
        if (isFromUser) {
            boolean needLogin = isLoginExpired();
            if (needLogin) {
                goToLogin(context);
            }
            return needLogin;
        }
        // Returns true even when a null context meant nothing was started.
        goToLogin(context);
        return true;
    }

    /**
     * 未登录或token已过期
     */
    public static boolean isLoginExpired() {
        // A logged-in user whose token has expired counts as expired, so isLoggedIn and this can
        // both be true at once.
        return !LoginFacade.isLoginNow() || LoginFacade.isTokenExpired();
    }

    /**
     * 是否登录
     */
    public static boolean isLoggedIn() {
        return LoginFacade.isLoginNow();
    }

}
