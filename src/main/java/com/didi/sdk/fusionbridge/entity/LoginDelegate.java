/*
 * Supplies the current user's uid, token and phone number to the address SDK's user-info callback
 * by forwarding each query to the static login facade.
 */
package com.didi.sdk.fusionbridge.entity;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.sdk.poibase.AddressGetUserInfoCallback;

import java.io.Serializable;

@SuppressWarnings("unchecked")
public class LoginDelegate implements AddressGetUserInfoCallback, Serializable {

    public LoginDelegate() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Nothing is cached here; each call reads the facade afresh, and this object holds no copy of
     * the values.
     */
    @Override
    public String getUid() {
        return LoginFacade.getUid();
    }

    @Override
    public String getToken() {
        return LoginFacade.getToken();
    }

    @Override
    public String getPhoneNumber() {
        return LoginFacade.getPhone();
    }
}
