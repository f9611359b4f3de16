/*
 * Answers the address SDK's request to log in by starting the app's login flow.
 */
package com.didi.sdk.fusionbridge.entity;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.DIDIApplication;
import com.didi.sdk.login.LoginHelper;
import com.sdk.poibase.AddressManagerCallback;

import java.io.Serializable;

@SuppressWarnings("unchecked")
public class LogionCallback implements AddressManagerCallback, Serializable {
    public LogionCallback() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void toLogin(Context context, double v, double v1, String s) {
        LoginHelper.Login(DIDIApplication.getAppContext());
    }
}
