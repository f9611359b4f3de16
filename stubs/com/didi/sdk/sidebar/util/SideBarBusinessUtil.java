/*
 * Stand-in for the sidebar SDK's answer check (com.didi.sdk.sidebar.util.SideBarBusinessUtil): no
 * answer sends the user to sign in here.
 */
package com.didi.sdk.sidebar.util;

import android.content.Context;

public class SideBarBusinessUtil {

    public static boolean isRedirectToLogin(Context context, Object response) {
        return false;
    }
}
