/*
 * Stand-in for the maker's SDK login helper: Login opens the app's own sign-in page through
 * LoginFacade.
 */
package com.didi.sdk.login;

import android.content.Context;

import com.didi.one.login.LoginFacade;

public class LoginHelper {

    public static void Login(Context context) {
        if (context != null) {
            LoginFacade.go2LoginActivity(context, context.getPackageName(), null);
        }
    }
}
