/*
 * Stand-in for the third-party (WeChat and the like) login SDK: no third-party login is offered.
 */
package com.didi.thirdpartylogin.base;

public class ThirdPartyLoginManager {
    public static boolean isSupportThirdLogin() {
        return false;
    }
}
