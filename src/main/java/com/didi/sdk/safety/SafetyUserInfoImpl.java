/*
 * Registered as the SafetyUserInfo provider. Each getter reads LoginFacade at call time, so the
 * values follow the current login.
 */
package com.didi.sdk.safety;

import com.didi.one.login.LoginFacade;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 乘客端的安全用户信息：取自登录
 */
@ServiceProvider(SafetyUserInfo.class)
public class SafetyUserInfoImpl implements SafetyUserInfo {

    @Override
    public String getPhone() {
        return LoginFacade.getPhone();
    }

    @Override
    public String getUid() {
        return LoginFacade.getUid();
    }

    @Override
    public String getToken() {
        return LoginFacade.getToken();
    }
}
