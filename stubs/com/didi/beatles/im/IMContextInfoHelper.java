/*
 * Stand-in for the IM SDK's account info (com.didi.beatles.im.IMContextInfoHelper): the signed-in
 * user's id from the login stand-in, 0 when nobody is signed in.
 */
package com.didi.beatles.im;

import com.didi.one.login.LoginFacade;

public final class IMContextInfoHelper {

    private IMContextInfoHelper() {
    }

    public static long getUid() {
        try {
            return Long.parseLong(LoginFacade.getUid());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
