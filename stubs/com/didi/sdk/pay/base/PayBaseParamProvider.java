/*
 * Stand-in for the pay SDK's provider of the common parameters its pages take: the signed-in
 * user's token and the city the app stands in.
 */
package com.didi.sdk.pay.base;

import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.lbs.store.ReverseLocationStore;

public final class PayBaseParamProvider {

    private static final PayBaseParamProvider INSTANCE = new PayBaseParamProvider();

    private PayBaseParamProvider() {
    }

    public static PayBaseParamProvider getInstance() {
        return INSTANCE;
    }

    public String getToken(Context context) {
        String token = LoginFacade.getToken();
        return token == null ? "" : token;
    }

    public int getCityId() {
        return ReverseLocationStore.getsInstance().getCityId();
    }
}
