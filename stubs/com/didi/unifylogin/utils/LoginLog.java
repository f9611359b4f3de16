/*
 * Stand-in for the unify-login SDK's log: lines go to the Android log under "LoginLog".
 */
package com.didi.unifylogin.utils;

import android.util.Log;

public class LoginLog {
    public static void write(String message) {
        Log.d("LoginLog", String.valueOf(message));
    }
}
