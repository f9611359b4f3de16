/*
 * Stand-in for the IM SDK's account info (com.didi.beatles.im.IMContextInfoHelper): the signed-in
 * user's id from the login stand-in, 0 when nobody is signed in; the app's context; the SDK's
 * built-in quick replies (none here: an empty list).
 */
package com.didi.beatles.im;

import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.app.DIDIBaseApplication;

import java.util.ArrayList;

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

    public static Context getContext() {
        return DIDIBaseApplication.getAppContext();
    }

    /** The SDK's own quick replies of a business: none in this build. */
    public static ArrayList<String> getQuickReplyList(int businessId) {
        return new ArrayList<>();
    }
}
